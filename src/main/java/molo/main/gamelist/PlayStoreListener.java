package molo.main.gamelist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Confirm button for installing from the market app, offered when downloadType is 1; without a
 * market app the store page opens in the browser.
 */
final class PlayStoreListener
  implements View.OnClickListener
{
  final GamesFragment fragment;
  final String packageName;
  
  PlayStoreListener(GamesFragment gamesFragment, String gamePackage)
  {
    fragment = gamesFragment;
    packageName = gamePackage;
  }
  
  @Override
  public final void onClick(View view)
  {
    fragment.dialog.dismiss();
    // The dialog closes and the list is enabled before either store page opens.
    fragment.setListEnabled(true);
    try
    {
      // market: needs an app that handles it; without one startActivity throws
      // ActivityNotFoundException.
      fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
    catch (ActivityNotFoundException e)
    {
      // The browser page is for the same package name.
      fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }
}
