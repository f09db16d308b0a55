/*
 * Decides what a marker tap does. In view-only mode (selectionMode 0) it returns false, leaving
 * the map's default marker behaviour. Otherwise it hides the share button, fills the activity's
 * single markerDialog with a ConfirmPanel showing the marker's title and snippet plus cancel and
 * confirm buttons, shows the dialog and returns true to consume the tap.
 */
package molo.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.ConfirmPanel;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final MapActivity activity;

    MarkerClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        if (activity.selectionMode == 0) {
            return false;
        } else {
            activity.shareButton.setVisibility(View.GONE);

            ConfirmPanel confirm =
                    new ConfirmPanel(activity.self, OfflineService.instance.getString(R.string.cancel), new CancelPanelListener(this),
                            OfflineService.instance.getString(R.string.confirm), new ConfirmMarkerListener(this, marker));
            // The dialog content is replaced on every tap, so the dialog always shows the panel
            // for the last tapped marker.
            activity.markerDialog.setContentView(confirm.getPanel());
            confirm.setMessageText(marker.getSnippet());
            confirm.setTitle(marker.getTitle());
            activity.markerDialog.show();
            return true;
        }
    }
}
