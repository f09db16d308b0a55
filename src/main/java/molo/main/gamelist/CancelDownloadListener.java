/*
 * Asks the user to confirm stopping a download when a row's cancel button is tapped. One instance,
 * created by GameListAdapter, serves every row, and the tapped button is passed on to
 * ConfirmCancelListener, which reads that row's PluginInfo from its tag.
 */
package molo.main.gamelist;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.ConfirmPanel;

final class CancelDownloadListener
  implements View.OnClickListener
{
  final GameListAdapter adapter;
  
  CancelDownloadListener(GameListAdapter gameListAdapter)
  {
    adapter = gameListAdapter;
  }
  
  @Override
  public final void onClick(final View view)
  {
    adapter.confirmDialog = new ConfirmPanel(adapter.activity, OfflineService.instance.getString(R.string.cancel), adapter.dismissListener, OfflineService.instance.getString(R.string.OK), new ConfirmCancelListener(this, view));
    adapter.confirmDialog.setMessageText(OfflineService.instance.getString(R.string.ask_Stop_Download));
    adapter.dialog.setContentView(adapter.confirmDialog.getPanel());
    // Not cancelable, so the user has to pick one of the panel's two buttons.
    adapter.dialog.setCancelable(false);
    adapter.dialog.show();
  }
}
