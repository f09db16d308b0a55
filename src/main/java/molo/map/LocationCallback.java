package molo.map;

import android.location.Location;

/**
 * Told by LocationTracker of each position the device's location manager reports; the first one
 * may be null when nothing is known yet.
 */
interface LocationCallback {
    /**
     * Implementations must accept a null location on the first call.
     */
    void onLocationUpdate(Location location);
}
