package gs.molo.moloapp.image;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader.loadBitmap: the loaded bitmap, or onSourceReady when the load failed and
 * the caller is to fall back on the bitmap it already has.
 */
public interface BitmapCallback {

	void onBitmapLoaded(Bitmap bitmap);

	/**
	 * Takes no bitmap; the caller keeps showing the one it already has.
	 */
	void onSourceReady();
}
