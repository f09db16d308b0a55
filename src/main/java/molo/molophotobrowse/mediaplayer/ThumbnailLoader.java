/*
 * Builds one video thumbnail on a pool thread and hands it to the UI thread. run first looks in
 * VideoActivity's shared LruCache by path. On a miss it decodes a frame, scales it to 100 x 100
 * and stores it. It then keeps the result in thumbnail and posts the ThumbnailResultPoster made in
 * the constructor, which reads position, thumbnail and both views.
 */
package molo.molophotobrowse.mediaplayer;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

public final class ThumbnailLoader implements Runnable {
	 
	final MediaGridAdapter adapter;
    String path;
    Handler handler;
    ImageView imageView;
	ImageView playIconView;
    Bitmap thumbnail;
    Runnable resultRunnable;
    final int position;

    public ThumbnailLoader(MediaGridAdapter mediaGridAdapter, int position, String s, Handler ha, ImageView img, ImageView playIcon) {

    	adapter = mediaGridAdapter;
    	this.position = position;
    	resultRunnable = new ThumbnailResultPoster(this);

        this.path = s;
        handler = ha;
        imageView = img;
        playIconView = playIcon;
    }

    public final void run() {

    	String newPath = path;
        // The screen drops its cache when it is destroyed, while queued jobs may still run.
        LruCache cache = VideoActivity.thumbnailCache;
        Bitmap bitmap = cache == null ? null : (Bitmap)cache.get(newPath);

        if (bitmap == null) {

            // If no frame can be decoded the result is null and is not cached, so the poster shows
            // the error icon.
            bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(newPath, 1), 100, 100, 2);

            if (bitmap != null && cache != null) {
                cache.put(newPath, bitmap);
            }

        }
        thumbnail = bitmap;

        handler.post(resultRunnable);

    }
}
