/*
 * Starts a share when the share button is tapped. It resets shareSucceeded, turns the stored
 * microdegree center into a LatLng (12345678 becomes 12.345678) and asks PlaceSearch to
 * reverse-geocode it, with ShareResultHandler handling progress, success and failure.
 */
package molo.map;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

final class ShareClickListener implements View.OnClickListener {

    final MapActivity activity;

    ShareClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        System.out.println("我要發佈訊息出去");

        activity.shareSucceeded = false;

        LatLng position = new LatLng((double) activity.latitudeE6 / 1e6,
                (double) activity.longitudeE6 / 1e6);
        LatLngBounds bounds = activity.visibleBounds;
        activity.shareHelper.reverseGeocode(position, new ShareResultHandler(this));
    }
}
