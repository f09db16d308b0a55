/*
 * Rebinds the game list rows when GamesFragment's broadcast arrives with the int extra Type equal
 * to 1; other Type values are ignored.
 */
package molo.main.gamelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateReceiver
  extends BroadcastReceiver
{
  final GamesFragment fragment;
  
  UpdateReceiver(GamesFragment gamesFragment)
  {
    fragment = gamesFragment;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getExtras().getInt("Type") == 1) {
      fragment.adapter.notifyDataSetChanged();
    }
  }
}
