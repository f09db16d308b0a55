package molo.main.gamelist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Confirm button for installing when downloadType is 0: opens the game's store page in the
 * browser.
 */
final class PlayStoreFallbackListener
  implements View.OnClickListener
{
  final GamesFragment fragment;
  final String packageName;
  
  PlayStoreFallbackListener(GamesFragment gamesFragment, String gamePackage)
  {
    fragment = gamesFragment;
    packageName = gamePackage;
  }
  
  @Override
  public final void onClick(View view)
  {
    fragment.dialog.dismiss();
    // The list is enabled again before leaving, as the cancel button does.
    fragment.setListEnabled(true);
    // The package name is appended as is, so it must be a plain package id.
    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
  }
}
