/*
 * Steps a zoom animation on an OScaleImageView. Each run sets the scale linearly, at startScale
 * plus scaleDelta per elapsed millisecond, for 200 ms. It then schedules the view's
 * pendingRunnable 300 ms later and recycles the stored down event.
 */
package molo.gallery;

final class ZoomStepRunnable implements Runnable {
	final OScaleImageView view;
	final float durationMs;
	final long startTime;
	final float startScale;
	final float scaleDelta;
	final float pivotX;
	final float pivotY;

	ZoomStepRunnable(OScaleImageView zview, long startTime, float startScale, float scaleDelta, float pivotX, float pivotY) {
		view = zview;
		durationMs = 200.0F;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public final void run() {
		long currTime = System.currentTimeMillis();
		// Elapsed time is capped at 200 ms, so startScale 1 and scaleDelta 0.005 end at exactly 2.
		float real_dur = Math.min(durationMs, (float) (currTime - startTime));
		float newScale = startScale + scaleDelta * real_dur;

		this.view.zoomAt(newScale, pivotX, pivotY);
		if (real_dur < durationMs) {
			this.view.handler.post(this);
			return;
		}
		this.view.handler.postDelayed(this.view.pendingRunnable, 300L);
		this.view.lastDownEvent.recycle();
	}
}
