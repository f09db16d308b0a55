/*
 * Applies each frame of a double-tap zoom animation to a ScaleImageView, about the tap point.
 */
package molo.gallery;

import android.animation.ValueAnimator;

final class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ScaleImageView scaleView;
	private float pivotX;
	private float pivotY;

	public ZoomUpdateListener(ScaleImageView scaleView, float pivotX, float pivotY) {
		this.scaleView = scaleView;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public final void onAnimationUpdate(ValueAnimator animation) {
		float scale = ((Float) animation.getAnimatedValue()).floatValue();
		this.scaleView.getImageMatrix().getValues(this.scaleView.matrixValues);
		// The animated value is an absolute scale, so dividing it by the applied scale gives the
		// step, e.g. 0.75 over 0.5 posts 1.5.
		scale /= this.scaleView.matrixValues[0];
		this.scaleView.suppMatrix.postScale(scale, scale, this.pivotX, this.pivotY);
		if (!this.scaleView.layoutPending) {
			this.scaleView.updateBounds();
		}
		// The image is then pulled back inside its bounds, which are recomputed first unless a
		// layout is pending.
		this.scaleView.constrainTranslation(null);
		this.scaleView.setImageMatrix(this.scaleView.suppMatrix);
	}
}
