/*
 * Draws the crop frame as a white, 3px stroked rectangle with a handle image centred on each of
 * its four corners. setBounds grows the given rectangle by half a handle on every side. draw
 * shrinks it back by the same half, so the line runs along the requested rectangle while the
 * handles straddle its corners. setHandleResource can swap in a different handle image.
 */
package molo.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import molo.appc.R;

public final class CropHandleDrawable extends Drawable
{
	private Paint paint;
	private Context context;
	private Drawable handleDrawable;
	
	public CropHandleDrawable(Context context)
	{
		paint = new Paint();
		paint.setARGB(200, 50, 50, 50);
		paint.setStrokeWidth(3);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		this.context = context;		
		handleDrawable = this.context.getResources().getDrawable(R.drawable.clip_point);
	}
	
	public final int getHandleWidth()
	{
		return handleDrawable.getIntrinsicWidth();
	}
	
	/**
	 * The padding in setBounds uses the handle size at the time of that call, so bounds set before
	 * a swap keep the old handle's margin.
	 */
	public final void setHandleResource(int resId)
	{
		handleDrawable = context.getResources().getDrawable(resId);
	}
	
	public final int getHandleHeight()
	{
		return handleDrawable.getIntrinsicHeight();
	}
	
	@Override
	public final void setAlpha(int i)
	{
	}
	
	@Override
	public final void setColorFilter(ColorFilter colorfilter)
	{
	}
	
	@Override
	public final int getOpacity()
	{
		return 0;
	}
	
	@Override
	public final void draw(Canvas canvas)
	{
		Rect rect = new Rect();
		int left = getBounds().left;
		int top = getBounds().top;
		int right = getBounds().right;
		int bottom = getBounds().bottom;
		// The frame is inset by half a handle on each side; e.g. a 40x40 handle with bounds
		// (80,80,420,420) draws the rectangle (100,100,400,400).
		rect.set((new Rect(left + handleDrawable.getIntrinsicWidth() / 2, top + handleDrawable.getIntrinsicHeight() / 2, right - handleDrawable.getIntrinsicWidth() / 2, bottom - handleDrawable.getIntrinsicHeight() / 2)));
		canvas.drawRect(rect, paint);
		// Each handle sits flush in one corner of the padded bounds, so its centre lands on a
		// frame corner; the order is top-left, top-right, bottom-left, bottom-right.
		handleDrawable.setBounds(left, top, left + handleDrawable.getIntrinsicWidth(), top + handleDrawable.getIntrinsicHeight());
		handleDrawable.draw(canvas);
		handleDrawable.setBounds(right - handleDrawable.getIntrinsicWidth(), top, right, top + handleDrawable.getIntrinsicHeight());
		handleDrawable.draw(canvas);
		handleDrawable.setBounds(left, bottom - handleDrawable.getIntrinsicHeight(), left + handleDrawable.getIntrinsicWidth(), bottom);
		handleDrawable.draw(canvas);
		handleDrawable.setBounds(right - handleDrawable.getIntrinsicWidth(), bottom - handleDrawable.getIntrinsicHeight(), right, bottom);
		handleDrawable.draw(canvas);
	}
	
	@Override
	public final void setBounds(Rect rect)
	{
		// Example: rect (100,100,400,400) with a 40x40 handle becomes bounds (80,80,420,420);
		// integer division drops odd halves, so a 41px handle pads by 20.
		super.setBounds(new Rect(rect.left - handleDrawable.getIntrinsicWidth() / 2, rect.top - handleDrawable.getIntrinsicHeight() / 2, rect.right + handleDrawable.getIntrinsicWidth() / 2, rect.bottom + handleDrawable.getIntrinsicHeight() / 2));
	}
}
