/*
 * Handles a tap on a game row by recording that game as the fragment's selectedGame, then posting
 * message 16004 with it to the data thread.
 */
package molo.main.gamelist;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.a.util.PluginInfo;

final class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GamesFragment fragment;
  
  ItemClickListener(GamesFragment gamesFragment)
  {
    fragment = gamesFragment;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int index, long id)
  {
    // The index matches fragment.games because the adapter draws its rows from that same list.
    fragment.selectedGame = ((PluginInfo)fragment.games.get(index));
    Message message = MessageFactory.create(16004, fragment.selectedGame);
    OfflineService.appModel.postToDataThread(message);
  }
}
