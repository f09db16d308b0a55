package molo.gallery;

import android.view.View;

/**
 * The retry button of a page whose download failed: downloads the photo again. The button's tag
 * is the page's holder.
 */
final class RetryClickListener implements View.OnClickListener {
	final ImagePagerAdapter adapter;

	RetryClickListener(ImagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		PageViewHolder holder = (PageViewHolder) v.getTag();
		// The error view is hidden while the photo downloads again.
		holder.errorView.setVisibility(View.INVISIBLE);
		holder.loaded = false;
		adapter.downloadImage(holder);
	}
}
