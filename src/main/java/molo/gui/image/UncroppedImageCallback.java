package molo.gui.image;

import gs.molo.moloapp.image.Glide.LoadCallback;

/**
 * The callback of loadMessageUncropped. It adds no overrides and only keeps the loader.
 */
final class UncroppedImageCallback extends LoadCallback {

    UncroppedImageCallback(EmotionManager loader) {
        this.loader = loader;
    }

    /**
     * The loader this callback was made for; nothing in this class reads it.
     */
    final EmotionManager loader;
}
