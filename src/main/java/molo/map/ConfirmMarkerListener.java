package molo.map;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Confirm on a search result's panel: shares that place, its name and position, as the result of
 * the map screen.
 */
final class ConfirmMarkerListener implements View.OnClickListener {
    final MarkerClickListener owner;
    final Marker marker;

    ConfirmMarkerListener(MarkerClickListener owner, Marker marker) {
        this.owner = owner;
        this.marker = marker;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.markerDialog.dismiss();
        LatLng position = marker.getPosition();
        // Set before returning the address, so the result counts as a share.
        owner.activity.shareSucceeded = true;
        // Degrees are sent as integer millionths, truncated toward zero: 25.5 becomes 25500000.
        owner.activity.returnAddress(marker.getTitle(), (int) (position.latitude * 1e6),
                (int) (position.longitude * 1e6));
    }
}
