/*
 * Receives the reverse-geocode outcome for ShareClickListener. onStart shows the progress dialog,
 * onMessage marks success and returns the address with the activity's current microdegree center,
 * and onFailure hides the progress and shows a toast; the result list is ignored.
 */
package molo.map;

import android.widget.Toast;

import java.util.List;

import molo.appc.R;
import molo.gui.utils.PlaceCallback;

final class ShareResultHandler implements PlaceCallback {
  private final ShareClickListener clickListener;

  ShareResultHandler(ShareClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onResult(List list) {
    //do nothing
  }

  @Override
  public void onMessage(String shareAddress) {
    clickListener.activity.shareSucceeded = true;
    // The coordinates are read now, not when share was tapped, so a camera move in between changes
    // what is returned; returnAddress also finishes the activity.
    clickListener.activity.returnAddress(shareAddress, clickListener.activity.latitudeE6,
            clickListener.activity.longitudeE6);
    clickListener.activity.hideProgress();
  }

  @Override
  public void onFailure() {
    clickListener.activity.hideProgress();
    Toast.makeText(clickListener.activity.self, R.string.string_sharefailed,
            Toast.LENGTH_LONG).show();
  }

  @Override
  public void onStart() {
    clickListener.activity.showProgress();
  }
}
