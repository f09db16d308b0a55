/*
 * Polls once a second until the activity's elapsedTime deadline has passed, then hides the preview
 * mask and image and resets pendingIndex and the deadline, so another item can be previewed.
 */
package molo.emotion;

import android.view.View;

import java.util.Date;

final class HidePreviewRunnable implements Runnable {

    final EmotionPreDownloadActivity activity;

    HidePreviewRunnable(EmotionPreDownloadActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Example: a tap sets the deadline to now plus 2000 ms; the checks at 0 and about 1000 ms
        // repost, and a later check, about 2 to 3 seconds after the tap, hides the preview.
        if((new Date()).getTime() > activity.elapsedTime) {
            activity.maskLayout.setVisibility(View.INVISIBLE);
            activity.emotionImage.setVisibility(View.GONE);
            activity.emotionImage.setImageDrawable(null);
            activity.handler.removeCallbacks(this);
            // -1 matches no position, so the next tap on any item, the same one included, starts a
            // new preview.
            activity.pendingIndex = -1;
            activity.elapsedTime = 0L;
        } else {
            activity.handler.postDelayed(this, 1000L);
        }
    }
}
