/*
 * Touch listener for the photo-paste progress overlay: with blockTouch true it consumes every
 * touch, so controls under the overlay get none; with false it passes touches on.
 */
package molo.emotion;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlockListener implements android.view.View.OnTouchListener {

    final boolean blockTouch;
    final PhotoPasteView owner;

    TouchBlockListener(PhotoPasteView owner, boolean blockTouch) {
        this.owner = owner;
        this.blockTouch = blockTouch;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (blockTouch)
            return true;
        return false;
    }
}
