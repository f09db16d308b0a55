package molo.emotion;

import android.view.View;

/**
 * Runs on the main thread once the pack's preview picture has loaded: shows it in place of its
 * loading mark.
 */
final class PreviewUpdateRunnable implements Runnable {
    final ImageLoadCallback callback;

    PreviewUpdateRunnable(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The spinner goes first; showPack kept the picture invisible until it loaded.
        this.callback.activity.previewLoading.setVisibility(View.GONE);
        this.callback.activity.previewImage.setVisibility(View.VISIBLE);
    }
}
