/*
 * Animates a fling-style pan of the crop view over a given duration. On each frame it computes the
 * total distance as velocity × elapsed time and moves the image and crop rectangle by the part not
 * yet applied. It then reposts itself on the view's host until the duration has passed. The view's
 * accumScroll fields hold the running total and are reset, with isAnimating cleared, at the end.
 */
package molo.cropimage;

final class CropScrollRunnable implements Runnable
{

    public final void run()
    {
        view.updateState();
        long now = System.currentTimeMillis();
        // Clamping to duration makes the last frame land exactly on velocity × duration.
        float time = Math.min(duration, now - startTime);
        // Example: velocityX 0.5 px/ms, 40 ms elapsed and 15 px already applied give dx = 20 - 15
        // = 5, so uneven frame intervals still reach the right position.
        float dx = velocityX * time - view.accumScrollX;
        float dy = velocityY * time - view.accumScrollY;
        view.accumScrollX = view.accumScrollX + dx;
        view.accumScrollY = view.accumScrollY + dy;
        // The crop rectangle and the image shift by the same negated amount so they stay aligned.
        view.cropRect.offset(-dx, -dy);
        view.applyOffset(-dx, -dy);
        view.invalidate();
        if(time < duration)
        {
            view.host.post(this);
        } else
        {
            view.accumScrollX = 0.0F;
            view.accumScrollY = 0.0F;
            view.isAnimating = false;
        }
    }

    final CropImageView view;
    final float duration;
    final long startTime;
    final float velocityX;
    final float velocityY;

    CropScrollRunnable(CropImageView view, float duration, long startTime, float velocityX, float velocityY)
    {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }
}
