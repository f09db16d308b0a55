package molo.gallery;

import android.graphics.Bitmap;
import android.view.View;

import gs.molo.moloapp.image.BitmapCallback;

/**
 * Puts a page's decoded photo into its image view; a photo that cannot be decoded shows the
 * page's error view.
 */
final class PageBitmapCallback implements BitmapCallback {
	final ImagePagerAdapter adapter;
	final PageViewHolder pageHolder;

	PageBitmapCallback(ImagePagerAdapter adapter, PageViewHolder pageHolder) {
		this.adapter = adapter;
		this.pageHolder = pageHolder;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		// A null bitmap means the decode failed; it takes the same path as onSourceReady.
		if (bitmap == null) {
			onSourceReady();
			return;
		}
		// Hides an error view that is still showing from an earlier failed load.
		pageHolder.errorView.setVisibility(View.INVISIBLE);
		pageHolder.imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void onSourceReady() {
		pageHolder.errorView.setVisibility(View.VISIBLE);
	}
}
