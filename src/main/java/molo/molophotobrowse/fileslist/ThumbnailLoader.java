package molo.molophotobrowse.fileslist;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Pool job for one row of the file list: makes the thumbnail of an image or a video (through the
 * adapter's cache) and posts ThumbnailUpdater to show it on the UI thread.
 */
final class ThumbnailLoader implements Runnable {
	final FilesAdapter adapter;
	final String type;
	final ImageView imageView;
	final ImageView playIconView;
	final String path;
	final Handler handler;
	final int position;
	/**
	 * Written on the pool thread and read by ThumbnailUpdater after the post.
	 */
	Bitmap bitmap;

	/**
	 * For rows that have no play icon.
	 */
	ThumbnailLoader(FilesAdapter adapter, String type, ImageView imageView, String path, Handler handler, int position) {
		this(adapter, type, imageView, null, path, handler, position);
	}

	ThumbnailLoader(FilesAdapter adapter, String type, ImageView imageView, ImageView playIconView, String path,
			Handler handler, int position) {
		this.adapter = adapter;
		this.type = type;
		this.imageView = imageView;
		this.playIconView = playIconView;
		this.path = path;
		this.handler = handler;
		this.position = position;
	}

	@Override
	public final void run() {
		// Any type other than "video" is treated as an image.
		bitmap = "video".equals(type) ? FilesAdapter.getVideoThumbnail(path) : FilesAdapter.getImageThumbnail(path);
		// Posted because the views may only be touched on the handler's thread.
		handler.post(new ThumbnailUpdater(this));
	}
}
