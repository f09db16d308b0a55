/*
 * Clips a LinearLayout's children to a circle centred in the view, with a radius of half the view
 * width.
 */
package gs.molo.moloapp.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CircleLinearLayout extends LinearLayout {
	private PaintFlagsDrawFilter drawFilter;
	private Path clipPath;
	private PorterDuffXfermode xfermode;
	private Paint paint;
	private Bitmap maskBitmap;

	public CircleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A software layer lets canvas clipPath take effect where hardware-accelerated drawing
		// does not support it.
		if (Build.VERSION.SDK_INT >= 11) {	 
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		clipPath = new Path();		
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setXfermode(xfermode);
		paint.setColor(Color.WHITE);

		maskBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);

		new Canvas(maskBitmap).drawCircle(0, 0, 60, paint);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Path clipPath = new Path();

		// The radius comes from the width alone, so if the view is shorter than it is wide, the
		// circle is cut off by its top and bottom edges.
		clipPath.addCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2, Path.Direction.CW);

		// Anti-alias and bitmap-filter flags are added to the canvas before the clip and the child
		// drawing.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		canvas.clipPath(clipPath);

		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
