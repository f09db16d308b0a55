package molo.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a picture file again at a size that fits in a box, keeping its proportions.
 */
public final class BitmapScaler {

	/**
	 * Decodes source, scales it down to fit maxWidth x maxHeight (never up) and saves it to
	 * target, as PNG when target ends with ".png" and as JPEG otherwise. Returns false when the
	 * source can't be decoded or the target can't be written.
	 */
	public static boolean scaleAndSave(File source, File target, int maxWidth, int maxHeight) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first pass reads only the picture's size and allocates no pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), bounds);
		// A zero or negative size means the file could not be decoded as a picture.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size while the halved picture still covers the box on both sides. For
		// example, 4000x3000 into 1000x1000: a size of 2 gives 2000x1500, and 4 would give
		// 1000x750, which is under 1000, so the size stays 2.
		while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) return false;

		// Capped at 1, so a picture is never enlarged. The 2000x1500 decode gives min(0.5, 0.67) =
		// 0.5, which is 1000x750.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		Bitmap scaled = bitmap;
		if (scale < 1f) {
			// Math.max(1, ...) keeps a side of a very narrow picture from rounding down to 0.
			scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		try {
			if (target.getParentFile() != null) target.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(target);
			boolean png = target.getName().toLowerCase().endsWith(".png");
			// Quality 90 applies to JPEG only; PNG ignores it.
			scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The scaled copy is recycled only when it is a separate bitmap. Once decoding has
			// succeeded, the bitmaps are freed whether the save works or not.
			if (scaled != bitmap) scaled.recycle();
			bitmap.recycle();
		}
	}
}
