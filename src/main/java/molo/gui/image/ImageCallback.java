package molo.gui.image;

import gs.molo.moloapp.image.Glide;

/**
 * The default callback for loadMessage. It adds no overrides and only keeps the panel.
 */
final class ImageCallback extends Glide.c {

    ImageCallback(EmotionPanel loader) {
        this.loader = loader;
    }

    final EmotionPanel loader;
}
