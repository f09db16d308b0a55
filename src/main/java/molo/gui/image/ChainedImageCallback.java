package molo.gui.image;

import gs.molo.moloapp.image.Glide.LoadCallback;

/**
 * Forwards both outcomes to the caller's handler only when one was given, so null is allowed.
 */
final class ChainedImageCallback extends LoadCallback {

    ChainedImageCallback(EmotionManager loader, LoadCallback callback) {
        this.loader = loader;
        this.next = callback;
    }

    final LoadCallback next;
    final EmotionManager loader;

    @Override
    public final void onError(String data) {
        if (next != null) {
            next.onError(data);
        }
    }

    @Override
    public final void onLoaded() {
        if (next != null) {
            next.onLoaded();
        }
    }
}
