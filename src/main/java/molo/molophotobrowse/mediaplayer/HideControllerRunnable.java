package molo.molophotobrowse.mediaplayer;

import android.view.View;

/**
 * Posted 3 s after the last touch: hides the control bar, unless pause, a drag or the end of
 * playback holds it visible (controlsState 0).
 */
final class HideControllerRunnable implements Runnable {
    final MediaPlayViewActivity owner;

    HideControllerRunnable(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        // A post left from an earlier touch does nothing while state 0 holds the bar.
        if (owner.controlsState != 0) {
            owner.controlBar.setVisibility(View.INVISIBLE);
        }
    }
}
