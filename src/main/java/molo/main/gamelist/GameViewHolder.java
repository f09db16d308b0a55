/*
 * Plain holder for one game row's widgets and the adapter passed to its constructor; it has no
 * behaviour, and each view field stays null until code elsewhere assigns it.
 */
package molo.main.gamelist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * Views of one game row.
 */
final class GameViewHolder
{
  /**
   * Fixed at construction, unlike the view fields below, which are not final and can be
   * reassigned.
   */
  final GameListAdapter adapter;
  NetworkImageView icon;
  TextView nameView;
  TextView stateView;
  ImageView downloadedView;
  LinearLayout downloadLayout;
  Button cancelButton;
  ProgressBar downloadProgress;
  ProgressBar waitingProgress;
  
  GameViewHolder(GameListAdapter gameListAdapter)
  {
    adapter = gameListAdapter;
  }
}
