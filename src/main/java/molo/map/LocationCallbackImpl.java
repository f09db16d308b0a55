package molo.map;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Takes the map screen's position from the location manager's first fix and moves the camera
 * there; later fixes leave the position and the camera where the user put them.
 */
final class LocationCallbackImpl implements LocationCallback {
    final MapActivity activity;

    LocationCallbackImpl(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationUpdate(Location location) {
        if (location == null) {
            return;
        }
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        if (activity.cameraLocked && activity.googleMap != null) {
            activity.cameraLocked = false;
            activity.latitudeE6 = (int) (location.getLatitude() * 1e6);
            activity.longitudeE6 = (int) (location.getLongitude() * 1e6);
            activity.currentLatLng = position;
            activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, activity.zoomLevel));
        }
    }
}
