package molo.graphics;

import java.io.File;

/**
 * Picture file helpers of the chat's media tasks.
 */
public final class BitmapUtils {

	/**
	 * Saves source again into target, fitted into width x height (see BitmapScaler).
	 */
	public static boolean scale(File source, File target, int width, int height) {
		// Only delegates; the result is the one scaleAndSave returns.
		return BitmapScaler.scaleAndSave(source, target, width, height);
	}
}
