package molo.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a zoom or fling animation of a ScaleImageView, so that it takes touches again.
 */
final class ZoomAnimatorListener extends AnimatorListenerAdapter {
	final ScaleImageView scaleView;

	ZoomAnimatorListener(ScaleImageView scaleView) {
		this.scaleView = scaleView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		this.scaleView.animating = false;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		// A cancel clears the flag too; without this, a cancelled animation would leave the view
		// ignoring touches.
		this.scaleView.animating = false;
	}
}
