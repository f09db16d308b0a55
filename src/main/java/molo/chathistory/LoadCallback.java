package molo.chathistory;

import android.util.Log;

/**
 * Load callback of a photo sticker cell in the emotion grid; a photo that cannot be fetched is
 * only logged, the cell keeps its error image.
 */
final class LoadCallback extends gs.molo.moloapp.image.Glide.LoadCallback {
    final EmotionGridAdapter adapter;

    LoadCallback(EmotionGridAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only onError is overridden, and nothing here retries the load; the base class handles
     * success.
     */
    @Override
    public final void onError(String errorInfo) {
        Log.w("EmotionGridAdapter", "photo sticker not loaded: " + errorInfo);
    }
}
