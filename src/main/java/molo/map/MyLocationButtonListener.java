package molo.map;

import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * The map's own my-location button: centres the map on the best last known position, as the
 * locate button does, or says that GPS is off.
 */
final class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {
    final MapActivity activity;

    MyLocationButtonListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMyLocationButtonClick() {
        // With GPS off only a toast is shown and the camera stays where it is.
        if (!MapActivity.isGpsEnabled(activity.self)) {
            Toast.makeText(activity.self, OfflineService.instance.getString(R.string.string_nogps),
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.onLocationChanged(activity.findLastKnownLocation());
        }
        // True consumes the click, so the map does not also move itself to the location dot.
        return true;
    }
}
