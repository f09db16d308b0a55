package molo.map;

import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;

import molo.appc.R;

final class ZoomClickListener implements View.OnClickListener {

    final MapActivity activity;

    ZoomClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // One listener serves both zoom buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_map_close:
                // btn_map_close lowers the zoom (zooms out) and btn_map_far raises it, by 0.5 each
                // time. The bound is checked before the step, so 20.8 becomes 21.3 and 2.4 becomes
                // 1.9.
                if (activity.zoomLevel > 2) {
                    activity.zoomLevel = activity.zoomLevel - 0.5f;
                }
                break;
            case R.id.btn_map_far:
                if (activity.zoomLevel < 21) {

                    activity.zoomLevel = activity.zoomLevel + 0.5f;
                }
                break;
            default:
                break;
        }

        Log.e("cameraSize", "" + activity.zoomLevel);
        // Re-centres on currentLatLng, which camera moves keep equal to the camera target, and
        // resets bearing and tilt to 0.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(activity.currentLatLng) // Sets the center of the map
                .zoom(activity.zoomLevel)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                .build();                   // Creates a CameraPosition from the builder
        activity.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


}
