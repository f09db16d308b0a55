/*
 * Handles confirmation to start an installed game. It saves the target package and activity on the
 * fragment, where launchGame reads them. It then posts message 16010 with the game if the network
 * is available, or shows error 19 if it isn't.
 */
package molo.main.gamelist;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.a.util.AppUtils;
import molo.a.util.PluginInfo;

final class StartGameListener
  implements View.OnClickListener
{
  final GamesFragment fragment;
  final String packageName;
  final String className;
  final PluginInfo game;
  
  StartGameListener(GamesFragment gamesFragment, String gamePackage, String gameClass, PluginInfo pluginInfo)
  {
    fragment = gamesFragment;
    packageName = gamePackage;
    className = gameClass;
    game = pluginInfo;
  }
  
  @Override
  public final void onClick(View view)
  {
    fragment.packageName = packageName;
    fragment.className = className;
    fragment.setListEnabled(false);
    if (AppUtils.isNetworkAvailable(fragment.activity))
    {
      Message message = MessageFactory.create(16010, game);
      OfflineService.appModel.postToDataThread(message);
      fragment.loadingBar.setVisibility(View.VISIBLE);
      fragment.dialog.dismiss();
      fragment.setListEnabled(true);
    }
    else
    {
      // Dismissed first because showErrorDialog replaces fragment.dialog, after which this confirm
      // dialog could no longer be closed through that field.
      fragment.dialog.dismiss();
      fragment.showErrorDialog(19);
    }
  }
}
