/*
 * An LRU cache whose entries are weighed by the bitmap's byte size rather than counted.
 */
package molo.chathistory;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Thumbnails by file path, bounded by their size in bytes.
 */
final class ThumbnailCache extends LruCache {
    final ChatMediaStoreAdapter adapter;

    ThumbnailCache(ChatMediaStoreAdapter adapter, int maxBytes) {
        super(maxBytes);
        this.adapter = adapter;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // Row bytes times height gives the byte size: a 100x100 ARGB_8888 bitmap has 400 row
        // bytes, so it counts 40000 against maxBytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
