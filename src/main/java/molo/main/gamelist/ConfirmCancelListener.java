/*
 * Carries out a confirmed download cancellation by posting message 16005 with the row's PluginInfo
 * to the data thread, closing the adapter's dialog and re-enabling the game list.
 */
package molo.main.gamelist;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.a.util.PluginInfo;

final class ConfirmCancelListener
  implements View.OnClickListener
{
  final CancelDownloadListener parent;
  final View cancelButton;
  
  ConfirmCancelListener(CancelDownloadListener cancelDownloadListener, View button)
  {
    parent = cancelDownloadListener;
    cancelButton = button;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The tag is the PluginInfo that getView set on this row's cancel button when it last bound
    // the row.
    Message message = MessageFactory.create(16005, (PluginInfo)cancelButton.getTag());
    OfflineService.appModel.postToDataThread(message);
    parent.adapter.dialog.dismiss();
    parent.adapter.fragment.setListEnabled(true);
    // Clears the flag that DownloadListener set when the download was confirmed.
    parent.adapter.fragment.pendingStop = false;
  }
}
