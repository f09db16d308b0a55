/*
 * Animates a zoom of the crop view over 500 ms. Each frame computes the target scale, the crop
 * edges and the pan offset as linear functions of elapsed time, and applies only the part not yet
 * applied, which is tracked in the view's accum fields. Scale is clamped to the view's min and
 * max, and a step is applied only while the crop width stays in a band relative to the view width.
 * Hitting a limit while growing ends the run early and asks the view for a delay. The run reposts
 * itself on the view's host until done, then resets all accumulators and flags.
 */
package molo.cropimage;

import android.util.Log;

final class CropZoomRunnable implements Runnable
{

    public final void run()
    {
        view.updateState();
        long now = System.currentTimeMillis();
        //模擬動畫流程
        float time = Math.min(duration, now - startTime);
        // Scale is linear in time; e.g. startScale 1 with scaleVelocity 0.002 per ms at 250 ms
        // gives 1.5.
        float tmpScale = startScale + scaleVelocity * time;
        // Each delta is the total for this time minus what earlier frames applied; the
        // accumulators advance only when a step is applied, so skipped frames carry their amount
        // into the next applied one.
        float dl = leftVelocity * time - view.accumLeft;
        float dt = topVelocity * time - view.accumTop;
        float dr = rightVelocity * time - view.accumRight;
        float db = bottomVelocity * time - view.accumBottom;
        float left = view.cropRect.left + dl;
        float top = view.cropRect.top + dt;
        float right = view.cropRect.right + dr;
        float bottom = view.cropRect.bottom + db;
        float dx = offsetXVelocity * time - view.accumOffsetX;
        float dy = offsetYVelocity * time - view.accumOffsetY;
      //--縮放範圍限制 --------------------------------------------------------------------------------------------
        if(tmpScale > view.maxScale)
            tmpScale = view.maxScale;
        else
        if(tmpScale < view.minScale)
            tmpScale = view.minScale;
        // s is the target scale relative to the current one: above 1 means zooming in, below 1
        // means zooming out; e.g. a target of 1.5 at a current 1.2 gives 1.25.
        float s = tmpScale / view.getScale();
        // Growing is allowed while the crop rectangle is narrower than 60% of the view, and
        // shrinking while it is wider than half; e.g. on a 1000px view, zoom-in stops at width 600
        // and zoom-out at 500.
        if(tmpScale != view.maxScale && tmpScale != view.minScale
                && (s > 1.0F && view.cropRect.width() < (double)view.getWidth() * 0.6D
                    || s < 1.0F && view.cropRect.width() > view.getWidth() / 2)){
        	// Edges move first, then the scale, then the rectangle and the image shift by the same
        	// pan so they stay aligned; offsetX/offsetY keep the view's running pan.
        	view.cropRect.set(left, top, right, bottom);
        	view.accumLeft += dl;
        	view.accumTop += dt;
        	view.accumRight += dr;
        	view.accumBottom += db;
        	view.applyScale(tmpScale);
        	view.cropRect.offset(-dx, -dy);
        	view.applyOffset(-dx, -dy);
        	view.offsetX -= dx;
        	view.offsetY -= dy;
        	view.accumOffsetX += dx;
        	view.accumOffsetY += dy;
        }else
        //第一次到極大或極小值需要delay
        if(s > 1.0F && (tmpScale == view.maxScale || tmpScale == view.minScale)){
        	if(!view.hasScheduledDelay){
                view.updateState();
                view.setAnimationDelay(500 - time);
                view.hasScheduledDelay = true;
        	}
            time = duration;
        }
      //--縮放範圍限制 --------------------------------------------------------------------------------------------
        
        //有需要則繼續呼叫
        if(time < duration)
        {
            view.host.post(this);
        } else
        {
            view.updateState();
    		Log.d("CropImageView", "縮後寬:" + view.resultWidth + "縮後高:" + view.resultHeight);
    		Log.d("CropImageView", "Left:" + view.edgeLeft + " /Right:" + view.edgeRight + " /Top:" + view.edgeTop + " /bottom:" + view.edgeBottom);
            // Clearing the accumulators and the delay flag lets the next zoom start from zero.
            view.accumLeft = 0.0F;
            view.accumTop = 0.0F;
            view.accumRight = 0.0F;
            view.accumBottom = 0.0F;
            view.accumOffsetX = 0.0F;
            view.accumOffsetY = 0.0F;
            view.isAnimating = false;
            view.hasScheduledDelay = false;
        }
    }

    final CropImageView view;
    final float duration;
    final long startTime;
    final float startScale;
    final float scaleVelocity;
    final float leftVelocity;
    final float topVelocity;
    final float rightVelocity;
    final float bottomVelocity;
    final float offsetXVelocity;
    final float offsetYVelocity;

    /**
     * rect_l to rect_b are per-millisecond velocities of the crop edges, and offsetVelocityX/Y are
     * those of the pan. startTime is compared against System.currentTimeMillis.
     */
    CropZoomRunnable(CropImageView view, long startTime, float startScale, float scaleVelocity, float rect_l, float rect_t, float rect_r, float rect_b, float offsetVelocityX, float offsetVelocityY)
    {
        this.view = view;
        // The fixed 500 ms matches the 500 used when computing the limit delay above.
        duration = 500F;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleVelocity = scaleVelocity;
        leftVelocity = rect_l;
        topVelocity = rect_t;
        rightVelocity = rect_r;
        bottomVelocity = rect_b;
        offsetXVelocity = offsetVelocityX;
        offsetYVelocity = offsetVelocityY;
    }
}
