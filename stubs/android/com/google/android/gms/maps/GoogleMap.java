// Stand-in for Google Maps' GoogleMap. No map is rendered here (a renderer is not rebuilt): the map
// keeps its camera position, markers and visible bounds as values that the app reads back, and
// tells the camera listener of each move as a real map does.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private OnMyLocationChangeListener myLocationListener;
    private OnMyLocationButtonClickListener myLocationButtonListener;

    public void setMapType(int type) {
        mapType = type;
    }

    /** As a real map does once it has loaded, the listener hears of the camera it starts with. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(camera);
                }
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        // The listener hears at once, inside this call. A real map tells it later, on the main
        // thread.
        camera = update.position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once with no animation, unlike a real map.
        moveCamera(update);
    }

    /** The bounds shown at the camera's zoom: 360 degrees of longitude at zoom 0, halved per level. */
    public Projection getProjection() {
        double halfSpan = 180 / Math.pow(2, camera.zoom);
        LatLng target = camera.target;
        return new Projection(new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - halfSpan / 2, target.longitude - halfSpan),
                new LatLng(target.latitude + halfSpan / 2, target.longitude + halfSpan))));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }
}
