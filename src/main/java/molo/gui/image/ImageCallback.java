/*
 * A load callback tied to an EmotionManager that adds no handling of its own.
 */
package molo.gui.image;

import gs.molo.moloapp.image.Glide.LoadCallback;

final class ImageCallback extends LoadCallback {

    ImageCallback(EmotionManager loader) {
        this.loader = loader;
    }

    final EmotionManager loader;
}
