package molo.molophotobrowse.mediaplayer;

import android.view.View;

import molo.appc.R;

/**
 * Applies a loaded thumbnail on the UI thread and records it in the adapter's position cache.
 */
final class ThumbnailResultPoster implements Runnable {

	final ThumbnailLoader loader;

	ThumbnailResultPoster(ThumbnailLoader thumbnailLoader) {
		loader = thumbnailLoader;
	}

	public final void run() {

		// The view's current tag is the position it shows now; a view recycled for another
		// position meanwhile is left to that position's own loader.
		int position = loader.position;
		if (position != (Integer) loader.imageView.getTag()) {
			return;
		}

		if (loader.thumbnail != null) {

			loader.imageView.setImageBitmap(loader.thumbnail);
			loader.playIconView.setVisibility(View.VISIBLE);
			// Both lists are appended together to keep their indexes aligned.
			loader.adapter.cachedPositions.add(position);
			loader.adapter.cachedBitmaps.add(loader.thumbnail);

		} else {

			loader.imageView.setImageResource(R.drawable.icon_img_error);

		}

	}
}
