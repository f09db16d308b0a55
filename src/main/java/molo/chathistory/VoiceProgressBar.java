/*
 * Draws a square voice progress ring: a gray full track, a primary arc, then a secondary arc over
 * it, and finally a thin light border circle at the full bounds. Each arc has its own color, set
 * together with its progress, and every setter requests a redraw.
 */
package molo.chathistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VoiceProgressBar extends View {

	private int maxValue = 100;

	private int primaryProgress = 30;
	private int secondaryProgress = 30;

	/**
	 * A wide stroke, so the track is inset by 25 pixels on each side.
	 */
	private int strokeWidth = 50;
	RectF arcBounds = new RectF();
	Paint paint = new Paint();

	int primaryColor;
	int secondaryColor;
	

	public VoiceProgressBar(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public final void setMaxValue(){
		// Fixes the maximum at 60; arcs are computed against it from then on.
		int maxProgress=60;
		this.maxValue = maxProgress;
	}
	
	public final void resetColors(int primary, int secondary) {
		// Sets both progress values to zero along with the new colors, so only the gray track and
		// the border show until progress is set again.
		this.primaryProgress = 0;
		this.primaryColor = primary;
		
		this.secondaryProgress = 0;
		this.secondaryColor = secondary;
		
		invalidate();
	}

	public final void setPrimaryProgress(int progress, int remSecond ) {
		this.primaryProgress = progress;
		// The second argument becomes the primary arc's color.
		this.primaryColor = remSecond;
		invalidate();
	}
	
	public final void setSecondaryProgress(int progress, int remSecond ) {
		this.secondaryProgress = progress;
		// The second argument becomes the secondary arc's color.
		this.secondaryColor = remSecond;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = this.getWidth();
		int h = this.getHeight();

		if (w != h) {
			h = Math.min(w, h);
			w = h;
		}

		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(162, 162, 162));
		
		canvas.drawColor(0x00000000);

		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		arcBounds.left = strokeWidth/2;
		arcBounds.top = strokeWidth/2;
		arcBounds.right = w-strokeWidth/2;
		arcBounds.bottom = h-strokeWidth/2;

		canvas.drawArc(arcBounds, -90, 360, false, paint);

		
		paint.setColor(primaryColor);
		// Sweeps clockwise from the top. For example, 30 of 60 gives half of 360, which is 180
		// degrees.
		canvas.drawArc(arcBounds, -90, primaryProgress / (float) maxValue * 360,
				false, paint);
		
		
		paint.setColor(secondaryColor);
		// Drawn after the primary arc, so where the two overlap the secondary color covers the
		// primary one.
		canvas.drawArc(arcBounds, -90, secondaryProgress / (float) maxValue * 360,
				false, paint);
		
		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(230, 228, 227));
		
		
		// The bounds are reset to the full square so the thin border circle sits outside the wide
		// track.
		arcBounds.left = 0;
		arcBounds.top =0;
		arcBounds.right = w;
		arcBounds.bottom = h;
		
		
		canvas.drawArc(arcBounds, -90, 360, false, paint);

	}


}
