package molo.gui.image;

import gs.molo.moloapp.image.Glide;

/**
 * The callback of loadMessageUncropped. It adds no overrides and only keeps the loader.
 */
final class UncroppedImageCallback extends Glide.c {

    UncroppedImageCallback(EmotionManager loader) {
        this.loader = loader;
    }

    final EmotionManager loader;
}
