/*
 * Glide bitmap transformation that draws the source into an ARGB_8888 bitmap of the same size,
 * clipped to a rounded rectangle with a fixed corner radius.
 */
package gs.molo.moloapp.image.Glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class RoundedCornerTransformation extends BitmapTransformation {
    /**
     * The radius in pixels, held per instance.
     */
    private final float radiusPx;

    public RoundedCornerTransformation(Context context, int radius) {
        super(context);
        // Converts dp to pixels using the system display density. For example, radius 12 at
        // density 2.0 gives 24 px.
        radiusPx = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    public final String getId() {
        // The rounded radius is part of the id, so Glide caches each radius as a separate result.
        // A radius of 24.4 px and one of 24.0 px share the same id.
        return this.getClass().getName() + Math.round(radiusPx);
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        else {
            // The output keeps the source size and ignores outWidth and outHeight. A pooled bitmap
            // of that size is reused when one is free; otherwise a new one is allocated.
            Bitmap toReuse = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap roundedBitmap;
            if (toReuse == null) {
                roundedBitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            else {
                roundedBitmap = toReuse;
            }

            Canvas canvas = new Canvas(roundedBitmap);
            Paint paint = new Paint();
            // The CLAMP edges and a rectangle covering the whole bitmap make the shader paint the
            // source pixel for pixel. Only the four corners fall outside the drawn shape.
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0.0F, 0.0F, (float) toTransform.getWidth(), (float) toTransform.getHeight());
            canvas.drawRoundRect(rectF, radiusPx, radiusPx, paint);
            return roundedBitmap;
        }
    }
}
