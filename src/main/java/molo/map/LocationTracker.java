package molo.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's position through the platform location manager for the map screen. Its
 * handler gets the manager (message 1, sent at once) and then, on message 2, reports the last
 * known position and asks for updates, which go to the callback.
 */
final class LocationTracker {
    final Context context;
    final LocationHandler handler;
    LocationManager locationManager;
    LocationCallback locationCallback;
    /**
     * Updates that come before setCallback, or after it is given null, are dropped.
     */
    final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationCallback != null) {
                locationCallback.onLocationUpdate(location);
            }
        }

        // These three are required by LocationListener and do nothing here.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    LocationTracker(Context context) {
        this.context = context;
        handler = new LocationHandler(this);
        // Sent last, so the handler exists before its message is handled.
        handler.sendEmptyMessage(1);
    }

    /**
     * Replaces any earlier callback; null makes the listener drop updates.
     */
    void setCallback(LocationCallback callback) {
        locationCallback = callback;
    }
}
