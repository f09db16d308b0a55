/*
 * Posted by StateDrawableLoader to set a built state drawable on its target view; it does nothing
 * when the loader reports the target stale or the drawable is null.
 */
package molo.gui.image;

import android.graphics.drawable.StateListDrawable;

final class ApplyStateDrawableTask implements Runnable {

    final RecordPanel loader;
    StickerTarget target;
    StateListDrawable drawable;

    public ApplyStateDrawableTask(RecordPanel loader, StateListDrawable drawable, StickerTarget target) {
        this.loader = loader;
        this.drawable = drawable;
        this.target = target;
    }

    @Override
    public final void run() {
        if(loader.isStale(target)) {
            return;
        }

        if(drawable != null) {
            target.imageView.setImageDrawable(drawable);
        }
    }
}
