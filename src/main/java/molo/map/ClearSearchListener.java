package molo.map;

import android.view.View;

/**
 * The clear icon of the search field: empties it and takes the result markers off the map.
 */
final class ClearSearchListener implements View.OnClickListener {
    final MapActivity activity;

    ClearSearchListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchEdit.setText("");
        // Text first, then markers; only those listed in activity.markers leave the map.
        activity.clearMarkers(activity.markers);
    }
}
