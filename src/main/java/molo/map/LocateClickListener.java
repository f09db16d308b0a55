/*
 * Handles the locate button: it warns with a toast when the GPS provider is off, and otherwise
 * feeds the best last-known fix from the device's location providers into
 * MapActivity.onLocationChanged, which re-centers the map.
 */
package molo.map;

import android.view.View;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;

final class LocateClickListener implements View.OnClickListener {

    final MapActivity activity;

    LocateClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!MapActivity.isGpsEnabled(activity.self)) {
            Toast.makeText(activity.self, OfflineService.instance.getString(R.string.string_nogps),
                    Toast.LENGTH_SHORT).show();
        } else {
            // findLastKnownLocation may return null; onLocationChanged then tries the fused
            // provider's last location instead.
            activity.onLocationChanged(activity.findLastKnownLocation());
        }
    }
}
