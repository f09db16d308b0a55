package molo.gui.image;

import gs.molo.moloapp.image.Glide;

/**
 * Forwards a() to the caller's handler only when one was given, so null is allowed.
 */
final class ChainedImageCallback extends Glide.c {

    ChainedImageCallback(EmotionManager loader, Glide.c callback) {
        this.loader = loader;
        this.next = callback;
    }

    final Glide.c next;
    final EmotionManager loader;

    @Override
    public final void a(String data) {
        if (next != null) {
            next.a(data);
        }
    }
}
