/*
 * Slides a ScaleImageView's supplementary matrix from a start translation toward a target as a
 * ValueAnimator emits integer values. Each update moves by a fixed per-unit step times the change
 * in value, then clamps at the target so the image never passes it.
 */
package molo.gallery;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

final class FlingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ScaleImageView imageView;

    private int lastValue;
    private float stepY;
    private float stepX;

    private float targetY;
    private float targetX;
    private boolean xDecreasing;
    private boolean yDecreasing;

    public FlingUpdateListener(ScaleImageView imageView,float startX,float targetX,float startY,float targetY) {
        this.imageView = imageView;
        lastValue = 0;
        this.targetX = targetX;
        this.targetY = targetY;
        // One hundredth of the distance per animator unit, so a run from 0 to 100 covers it all;
        // start 0 and target 300 give 3 px per unit.
        stepX = (targetX - startX) / 100;
        stepY = (targetY - startY) / 100;
        xDecreasing = startX > targetX;
        yDecreasing = startY > targetY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();

        // Uses the change since the last value, so skipped frames still add up: a jump from 10 to
        // 13 moves three steps.
        float translateX = stepX * (value - lastValue);
        float translateY = stepY * (value - lastValue);
        lastValue = value;

        // Reads the live matrix so the step is added to the current translation, not to one
        // remembered from the start.
        imageView.suppMatrix.getValues(imageView.matrixValues);

        float tempY = imageView.matrixValues[Matrix.MTRANS_Y] + translateY;
        float tempX = imageView.matrixValues[Matrix.MTRANS_X] + translateX;

        // 越过目标位置时只移动到目标位置
        if(xDecreasing && tempX < targetX || !xDecreasing && tempX > targetX) {
            // Replaces the step with the exact remaining gap so the image lands on the target.
            translateX = targetX - imageView.matrixValues[Matrix.MTRANS_X];
        }

        if(yDecreasing && tempY < targetY || !yDecreasing && tempY > targetY) {
            translateY = targetY - imageView.matrixValues[Matrix.MTRANS_Y];
        }

        imageView.suppMatrix.postTranslate(translateX, translateY);
        imageView.setImageMatrix(imageView.suppMatrix);
    }
}
