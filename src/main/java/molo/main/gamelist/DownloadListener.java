/*
 * Runs when the user confirms downloading a game offered with downloadType 2. It posts message
 * 16008 with that game to the data thread and closes the fragment's dialog.
 */
package molo.main.gamelist;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.a.util.PluginInfo;

final class DownloadListener
  implements View.OnClickListener
{
  final GamesFragment fragment;
  final PluginInfo game;
  
  DownloadListener(GamesFragment gamesFragment, PluginInfo pluginInfo)
  {
    fragment = gamesFragment;
    game = pluginInfo;
  }
  
  @Override
  public final void onClick(View view)
  {
    Message message = MessageFactory.create(16008, game);
    OfflineService.appModel.postToDataThread(message);
    fragment.dialog.dismiss();
    // Set here, and cleared again by ConfirmCancelListener.
    fragment.pendingStop = true;
  }
}
