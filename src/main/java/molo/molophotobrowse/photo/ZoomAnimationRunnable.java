/*
 * Steps a double-tap zoom frame by frame. Each run scales linearly with elapsed milliseconds and
 * reposts itself until 200 ms have passed. It then schedules the zoom re-enable and recycles the
 * stored down event.
 */
package molo.molophotobrowse.photo;

final class ZoomAnimationRunnable implements Runnable {

    final ZoomableImageView owner;
    final float duration;
    final long startTime;
    final float startScale;
    final float scaleDelta;
    final float focusX;
    final float focusY;

    ZoomAnimationRunnable(ZoomableImageView owner, long startTime, float startScale, float scaleDelta, float focusX, float focusY) {
        this.owner = owner;
        duration = 200F;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();
        float progress = Math.min(duration, (float) (currentTime - startTime));
        // scaleDelta is a change per millisecond. Going from 1.0 towards 2.0 it is 0.005, so the
        // scale is 1.5 at 100 ms and exactly 2.0 once progress is capped at 200.
        float scale = startScale + scaleDelta * progress;
        owner.zoomTo(scale, focusX, focusY);
        if (progress < duration) {
            owner.handler.post(this);
        } else {
            owner.handler.postDelayed(owner.resetTask, 300L);
            owner.downEvent.recycle();
        }
    }

}
