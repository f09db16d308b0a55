/*
 * Image-load callback that hands the preview update to the activity's UI thread through
 * runOnUiThread, since view changes must happen on that thread.
 */
package molo.emotion;

import gs.molo.moloapp.image.Glide.LoadCallback;

final class ImageLoadCallback extends LoadCallback {

	final EmotionPreDownloadActivity activity;

	ImageLoadCallback(EmotionPreDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded() {
		activity.runOnUiThread(new PreviewUpdateRunnable(this));
	}
}
