/*
 * Touch listener for the pre-download screen that consumes every touch when built with block true
 * and passes all touches on when built with false.
 */
package molo.emotion;

import android.view.MotionEvent;
import android.view.View;

final class DisableTouchListener implements android.view.View.OnTouchListener {

    final boolean blockTouch;
    final EmotionPreDownloadActivity activity;

    DisableTouchListener(EmotionPreDownloadActivity activity, boolean block) {
        this.activity = activity;
        this.blockTouch = block;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event as handled, so the view does no further processing of it.
        if (blockTouch)
            return true;
        return false;
    }
}
