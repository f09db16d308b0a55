/*
 * Draws an ImageView's content according to a shape mode. Mode 0 paints the image through a
 * BitmapShader into a circle, mode 1 into a rounded rectangle, mode 2 uses ImageView's normal
 * drawing, and mode 3 ignores the image and draws a white ring around a white disc. The mode comes
 * from styled attribute 1 (default 0) and the corner radius from attribute 0 (default 10 dp).
 * onMeasure squares the view for modes 0 and 3 and sets the size and radius that onDraw uses.
 */
package gs.molo.moloapp.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import molo.appc.StyleableIds;

public class RoundedImageView extends ImageView {
	public Paint borderPaint = new Paint();	
	public Paint fillPaint = new Paint();
	
	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Ten density-independent pixels; at density 2 this is 20 pixels.
		int defaultRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(5.0f);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.WHITE);

		matrix = new Matrix();
		
		pRoundedImage = new Paint();
		pRoundedImage.setAntiAlias(true);

		TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.attrsU);
		cornerRadius = attributes.getDimensionPixelSize(0, defaultRadius);
		mShape = attributes.getInt(1, 0);

		attributes.recycle();
	}

	public final void enableBorder() {
		// Size and radius are only set in onMeasure while the mode is 0 or 3, so this mode depends
		// on a later measure pass.
		mShape = 3;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mShape == 3) {
			// A 100-pixel view gives radius 50: the 5-pixel ring is centred on radius 45 and the
			// disc has radius 30.
			canvas.drawCircle(radius, radius, radius - 5, borderPaint);
			canvas.drawCircle(radius, radius, radius - 20, fillPaint);
			return;
		}
		
		Drawable drawable = getDrawable();
		Bitmap b;

		if (drawable == null) {
			return;
		}

		if (mShape == 2) {
			super.onDraw(canvas);
			return;
		}

		matrix.reset();

		drawable = getDrawable();

		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				b = ((BitmapDrawable) drawable).getBitmap();
			} else {
				int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
				int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
				// Non-bitmap drawables are rendered into a new bitmap at intrinsic size (or view
				// size when they have none) every draw.
				b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				Canvas canvas1 = new Canvas(b);

				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas1);
			}

			if (b != null) {
				if (mShape == 1) {
					// Fits the drawable inside the view with its aspect ratio kept, anchored at
					// the top-left: a 100x100 drawable in a 200x100 view gives scale 1 and a
					// 100x100 rect.
					final float scale = Math.min(getWidth() * 1.0f / drawable.getIntrinsicWidth(), getHeight() * 1.0f / drawable.getIntrinsicHeight());
					destRect = new RectF(0, 0, drawable.getIntrinsicWidth() * scale, drawable.getIntrinsicHeight() * scale);
				}

				mBitmapShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

				if (mShape == 0) {
					// Scales so the bitmap's shorter side equals the view size: a 400x300 bitmap
					// in a 150-pixel view scales by 0.5, and the circle shows the top-left 150x150
					// of the result.
					int bSize = Math.min(b.getWidth(), b.getHeight());
					float scale = size * 1.0f / bSize;

					matrix.setScale(scale, scale);
				} else {
					float scale = Math.min(getWidth() * 1.0f / b.getWidth(), getHeight() * 1.0f / b.getHeight());

					matrix.setScale(scale, scale);
				}

				mBitmapShader.setLocalMatrix(matrix);
				pRoundedImage.setShader(mBitmapShader);

			}
		}

		if (mShape == 1) {
			canvas.drawRoundRect(destRect, cornerRadius, cornerRadius, pRoundedImage);
			
			return;
		}

		if (mShape == 0) {
			canvas.drawCircle(radius, radius, radius, pRoundedImage);
			
			return;
		}
	}

	private int size;
	private int radius;
	private BitmapShader mBitmapShader;
	private Paint pRoundedImage;
	private int cornerRadius;
	private int mShape;
	private Matrix matrix;
	private RectF destRect;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Forces a square with the smaller measured side.
		if (mShape == 0 || mShape == 3) {
			size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			radius = size / 2;
	
			setMeasuredDimension(size, size);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Before layout, getWidth and getHeight are 0, which gives an empty rect; in mode 1 onDraw
		// recomputes it on every draw.
		if (drawable != null && mShape == 1) {
			final float scale = Math.min(getWidth() * 1.0f / drawable.getIntrinsicWidth(), getHeight() * 1.0f / drawable.getIntrinsicHeight());
			destRect = new RectF(0, 0, drawable.getIntrinsicWidth() * scale, drawable.getIntrinsicHeight() * scale);
		}

		super.setImageDrawable(drawable);
	}
}
