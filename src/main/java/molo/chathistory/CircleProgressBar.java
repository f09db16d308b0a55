/*
 * Draws a square progress ring: a full white circle, then an arc from the top covering
 * progress/maxProgress of the turn, then the percentage text in the middle. setProgress stores the
 * value and requests a redraw.
 */
package molo.chathistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

	private int maxProgress = 100;
	/**
	 * Not clamped, so values above 100 draw an arc past a full turn.
	 */
	private int progress = 30;
	private int strokeWidth = 10;
	RectF arcBounds = new RectF();
	Paint paint = new Paint();
	

	public CircleProgressBar(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public final void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = this.getWidth();
		int h = this.getHeight();

		// Uses the smaller side, so the ring stays round and anchored at the top-left.
		if (w != h) {
			h = Math.min(w, h);
			w = h;
		}

		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		
		canvas.drawColor(0x00000000);

		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		// Insetting by half the stroke keeps the thick line inside the view; with a stroke of 10
		// the inset is 5 pixels.
		arcBounds.left = strokeWidth/2;
		arcBounds.top = strokeWidth/2;
		arcBounds.right = w-strokeWidth/2;
		arcBounds.bottom = h-strokeWidth/2;

		canvas.drawArc(arcBounds, -90, 360, false, paint);

		paint.setColor(Color.rgb(114,89,86));
		// Angle -90 starts at twelve o'clock. For example, progress 30 of 100 sweeps 0.3 * 360 =
		// 108 degrees clockwise.
		canvas.drawArc(arcBounds, -90, progress / (float) maxProgress * 360,
				false, paint);

		paint.setStrokeWidth(1);
		String progressString = String.valueOf(progress)+"%";
		// The first text size, a quarter of the side, is used only to measure the label before the
		// size is set again below.
		int ideaSize = h / 4;
		paint.setTextSize(ideaSize);
		int textWidth = (int) paint.measureText(progressString, 0,
				progressString.length());
		paint.setStyle(Paint.Style.FILL);
		// The final size shrinks as the measured label widens; the baseline sits half of the first
		// size below the center.
		paint.setTextSize((w / 2) - (textWidth / 3));
		canvas.drawText(progressString, (w / 3 - (textWidth / 3)),
				(h / 2 + ideaSize / 2), paint);

	}

}
