// Stand-in for Google Play services' fused location provider. There is no device here: the
// location it reports is the one that the system property "molo.location" gives as
// "latitude,longitude" (none when it is unset). Updates go to each listener on the main thread.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class LocationServices {
    public static final Api API = new Api("location");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static final class FusedLocationProviderApi {
        private final List<LocationListener> listeners = new ArrayList<LocationListener>();

        /**
         * The client is not checked: a real provider needs a connected client, while this answers
         * whether connect ran or not.
         */
        public Location getLastLocation(GoogleApiClient client) {
            String setting = System.getProperty("molo.location");
            if (setting == null || setting.indexOf(',') < 0) {
                return null;
            }
            String[] parts = setting.split(",");
            Location location = new Location("fused");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
            return location;
        }

        public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                final LocationListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
            // Unlike the real provider, which keeps reporting at the request's interval, this
            // posts a single update and ignores the request.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Location location = getLastLocation(client);
                    boolean listening;
                    synchronized (listeners) {
                        listening = listeners.contains(listener);
                    }
                    if (location != null && listening) {
                        listener.onLocationChanged(location);
                    }
                }
            });
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }
}
