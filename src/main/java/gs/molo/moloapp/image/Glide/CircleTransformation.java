/*
 * Turns a Glide image into a round one. It draws the source through a BitmapShader onto a square
 * whose side is the shorter side of the source. Only an anti-aliased circle is painted. getId
 * returns the class name, so every instance shares one cache key.
 */
package gs.molo.moloapp.image.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to the largest centred circle, with the rest transparent.
 */
public final class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    public final String getId() {
        return this.getClass().getName();
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Reuses a pooled bitmap of the same size and config when Glide has one; otherwise a new
        // one is allocated.
        Bitmap circleBitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (circleBitmap == null) {
            circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Moves the source so that its centre lands on the centre of the circle.
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Example: a 200x100 source gives size 100 and a shift of (-50, 0), so its columns 50 to
        // 149 fill the square.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float radius = size / 2f;
        // A circle centred at (radius, radius) with that radius touches all four edges of the
        // square.
        canvas.drawCircle(radius, radius, radius, paint);
        return circleBitmap;
    }
}
