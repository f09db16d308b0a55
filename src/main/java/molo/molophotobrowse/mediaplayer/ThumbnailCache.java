/*
 * LRU cache of bitmaps whose size is counted in bytes, so maxSize acts as a byte budget.
 */
package molo.molophotobrowse.mediaplayer;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class ThumbnailCache extends LruCache {
    final VideoActivity owner;

    ThumbnailCache(VideoActivity activity, int maxSize) {
        super(maxSize);
        this.owner = activity;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // A 200 by 200 ARGB_8888 bitmap has 800 row bytes and counts as 160000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
