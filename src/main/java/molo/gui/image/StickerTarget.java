package molo.gui.image;

import android.widget.ImageView;

/**
 * One request of RecordPanel: the sticker tab id whose button picture goes into the view.
 */
final class StickerTarget {
    /**
     * RecordPanel compares target objects, not ids, to tell whether a request is still current.
     */
    final String id;
    final ImageView imageView;

    StickerTarget(String id, ImageView imageView) {
        this.id = id;
        this.imageView = imageView;
    }
}
