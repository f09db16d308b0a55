package molo.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;

import molo.graphics.BitmapScaler;

/**
 * Picture helpers for sending photos and showing head photos.
 */
public final class BitmapUtils {

	/**
	 * Saves source again into target, fitted into width x height (see BitmapScaler).
	 */
	public static boolean scaleImage(File source, File target, int width, int height) {
		// Scaling and writing the file are left to BitmapScaler, which decides what is returned.
		return BitmapScaler.scaleAndSave(source, target, width, height);
	}

	/**
	 * The largest centred circle of bitmap, on a transparent square; null stays null.
	 */
	public static Bitmap toCircle(Context context, Bitmap bitmap) {
		if (bitmap == null) return null;
		// The square side is the shorter side: 200x100 gives 100x100. A 0-pixel side makes
		// createBitmap throw.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// This centres the source on the square: for 200x100 the shift is (-50, 0).
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// A circle of radius size/2 fills the square to its edges. The corners stay transparent,
		// as a new ARGB_8888 bitmap starts clear.
		new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return result;
	}
}
