package molo.image;

import android.graphics.Bitmap;

import java.io.File;

import molo.graphics.BitmapScaler;

/**
 * Picture helpers of the head photo screens.
 */
public final class BitmapUtils {
	// The picture that was last cut out on the crop screen, kept until it is saved.
	public static Bitmap cropBitmap;

	/**
	 * Saves a small copy of source into target, fitted into width x height.
	 */
	public static boolean createThumbnail(File source, File target, int width, int height) {
		// Passes BitmapScaler's result through unchanged.
		return BitmapScaler.scaleAndSave(source, target, width, height);
	}
}
