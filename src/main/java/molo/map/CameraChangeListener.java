/*
 * Keeps the activity's shared map state in step with the camera. On every camera change it records
 * the new center (as microdegree ints and as a LatLng), the visible bounds and the zoom, and
 * enables or disables the zoom buttons at the limits ZoomClickListener also uses. It also decides
 * whether the share button reappears, consuming the one-shot hasSearchResult flag that
 * showSearchResults sets.
 */
package molo.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
    final MapActivity activity;

    CameraChangeListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        // The camera move caused by showing search results arrives with hasSearchResult set, so
        // that first change only clears the flag and leaves the share button hidden. Any later
        // move in selection mode shows the button again, while in view-only mode (selectionMode 0)
        // the flag is simply cleared.
        if (!activity.hasSearchResult && activity.selectionMode != 0) {
            activity.shareButton.setVisibility(View.VISIBLE);
        } else {
            activity.hasSearchResult = false;
        }
        // Degrees times a million, truncated toward zero: 12.3456789 becomes 12345678, and
        // -12.3456789 becomes -12345678.
        activity.latitudeE6 = (int) (cameraPosition.target.latitude * 1e6);
        activity.longitudeE6 = (int) (cameraPosition.target.longitude * 1e6);
        activity.visibleBounds = activity.googleMap.getProjection().getVisibleRegion().latLngBounds;
        activity.currentLatLng = cameraPosition.target;
        activity.zoomLevel = activity.googleMap.getCameraPosition().zoom;
        System.out.println("位置變化 " + cameraPosition.target.latitude + " , " + cameraPosition.target.longitude);
        System.out.println("相機大小為" + activity.googleMap.getCameraPosition().zoom);
        // 21 and 2 match the bounds ZoomClickListener checks, so the zoom-in (far) button is
        // disabled at the top and the zoom-out (close) button at the bottom.
        if (activity.zoomLevel >= 21) {
            activity.farButton.setEnabled(false);
        } else {
            activity.farButton.setEnabled(true);
        }
        if (activity.zoomLevel <= 2) {
            activity.closeButton.setEnabled(false);
        } else {
            activity.closeButton.setEnabled(true);
        }
    }
}
