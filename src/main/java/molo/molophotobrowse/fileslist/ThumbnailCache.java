package molo.molophotobrowse.fileslist;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The file list's thumbnails by path; the budget is in bytes, each bitmap counting row bytes
 * times height.
 */
final class ThumbnailCache extends LruCache {
	final FilesAdapter adapter;

	ThumbnailCache(FilesAdapter adapter, int maxSize) {
		super(maxSize);
		this.adapter = adapter;
	}

	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		// Counts the bitmap's pixel memory, padding included, so maxSize must be given in bytes as
		// well.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
