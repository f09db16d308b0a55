package molo.emotion;

import gs.molo.moloapp.image.Glide;

/**
 * Image-load callback that forwards to the UI thread, since views may only be touched there.
 */
final class ImageLoadCallback extends Glide.c {

	final EmotionPreDownloadActivity activity;

	ImageLoadCallback(EmotionPreDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.runOnUiThread(new PreviewUpdateRunnable(this));
	}
}
