package gs.molo.moloapp.model;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Receives one default emotion icon loaded at 45x45 and keeps it in the sticker cache under its
 * index.
 */
final class EmotionIconTarget extends SimpleTarget {
    final StickerManager owner;
    final int index;

    EmotionIconTarget(StickerManager owner, int index) {
        super();
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // Locks the cache object itself, so any other code using the map has to lock the same
        // object.
        synchronized (owner.stickerCache) {
            owner.stickerCache.put(Integer.valueOf(index), resource);
        }
    }
}
