/*
 * Decodes images from resources or files at reduced size. calculateInSampleSize picks a
 * power-of-two subsampling from a bounds-only decode. decodeResourceScaled then scales the result
 * so its longer side matches the request, and decodeFileScaled applies the EXIF rotation from
 * readExifRotation.
 */
package gs.molo.moloapp.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import molo.appc.OfflineService;

public final class BitmapUtils {
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For example, 4000x3000 requested at 1000x1000: the first loop stops at 2, since 2000/2
		// is not above 1000. Then 6,000,000 pixels against a cap of 2,000,000 doubles the factor
		// to 4 and then 8, so 8 is returned.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			// The pixel count is divided by the factor once, not squared, and then halves on each
			// doubling.
			long totalPixels = width * height / inSampleSize;
			final long totalReqdPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels > totalReqdPixelsCap) {
				inSampleSize *= 2;

				totalPixels /= 2;
			}
		}

		return inSampleSize;
	}

	private static int readExifRotation(String path) {
		int rotateImage = 0;

		// Returns 0 when the file is absent or the tag is missing, and for any orientation other
		// than the four rotation cases.
		if (new File(path).exists()) {
			String exif = "0";

			try {
				ExifInterface exifInterface = new ExifInterface(path);

				exif = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (exif == null) {
				exif = "0";
			}

			switch (Integer.parseInt(exif)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
				case ExifInterface.ORIENTATION_TRANSVERSE: {
					rotateImage = 90;

					break;
				}

				case ExifInterface.ORIENTATION_ROTATE_180: {
					rotateImage = 180;

					break;
				}

				case ExifInterface.ORIENTATION_ROTATE_270:
				case ExifInterface.ORIENTATION_TRANSPOSE: {
					rotateImage = 270;

					break;
				}
			}
		}

		return rotateImage;
	}

	public static Bitmap decodeResourceScaled(int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(OfflineService.instance.getResources(), resId, options);

		// Subsampling is bounded by the screen width on both axes, whatever reqWidth and reqHeight
		// are.
		options.inSampleSize = calculateInSampleSize(options, OfflineService.screenWidth, OfflineService.screenWidth);
		options.inJustDecodeBounds = false;

		Bitmap rawBitmap = BitmapFactory.decodeResource(OfflineService.instance.getResources(), resId, options);

		if (rawBitmap == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		float scaleRatio = 0.0f;

		// The longer side sets the ratio: a 600x400 decode with reqWidth 300 scales by 0.5 to
		// 300x200.
		if (rawBitmap.getWidth() >= rawBitmap.getHeight()) {
			scaleRatio = reqWidth / (float) rawBitmap.getWidth();
		} else {
			scaleRatio = reqHeight / (float) rawBitmap.getHeight();
		}

		matrix.postScale(scaleRatio, scaleRatio);

		Bitmap bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);

		// createBitmap may return the same instance, which must not be recycled.
		if (bitmap != rawBitmap && rawBitmap.isRecycled() == false) {
			rawBitmap.recycle();
		}

		return bitmap;
	}
	
	public static Bitmap decodeFileScaled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);

		Matrix matrix = new Matrix();
		int rotateImage = readExifRotation(path);

		if (rotateImage != 0) {
			matrix.postRotate(rotateImage);
		}

		// The factor is computed from the unrotated bounds.
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		Bitmap rawBitmap = BitmapFactory.decodeFile(path, options);

		// Without rotation, the subsampled bitmap is returned as decoded, which may be null.
		if (rotateImage != 0 && rawBitmap != null) {
			Bitmap bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);

			if (bitmap != rawBitmap && rawBitmap.isRecycled() == false) {
				rawBitmap.recycle();
			}

			return bitmap;
		}

		return rawBitmap;
	}
}
