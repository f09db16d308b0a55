/*
 * Runs on a pool thread. It picks the video or image loader of ChatMediaStoreAdapter by type and
 * stores the result in bitmap. It then posts ThumbnailApplyRunnable, which gets this task and so
 * its views, position and bitmap, to the handler. The handler's looper then applies the thumbnail
 * away from the loading thread.
 */
package molo.chathistory;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Makes the thumbnail of one image or video on a pool thread, then hands it to the main thread.
 */
final class ThumbnailTask implements Runnable {
    final ChatMediaStoreAdapter adapter;
    final String type;
    final ImageView thumb;
    final ImageView playIcon;
    final String path;
    final Handler handler;
    /**
     * This is the row position at the time the task was made, carried with the views so the apply
     * step can compare them.
     */
    final int position;
    Bitmap bitmap;

    ThumbnailTask(ChatMediaStoreAdapter adapter, String type, ImageView thumb, String path, Handler handler, int position) {
        // This shorter form passes no play icon, so playIcon stays null.
        this(adapter, type, thumb, null, path, handler, position);
    }

    ThumbnailTask(ChatMediaStoreAdapter adapter, String type, ImageView thumb, ImageView playIcon, String path,
                  Handler handler, int position) {
        this.adapter = adapter;
        this.type = type;
        this.thumb = thumb;
        this.playIcon = playIcon;
        this.path = path;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void run() {
        // Any type other than "video", including null, takes the image loader. Calling equals on
        // the literal keeps a null type from throwing.
        this.bitmap = "video".equals(this.type) ? ChatMediaStoreAdapter.loadVideoThumbnail(this.path)
                : ChatMediaStoreAdapter.loadImageThumbnail(this.path);
        // The bitmap is written before the post, and posting to the handler's queue makes that
        // value visible to the apply runnable on its thread.
        this.handler.post(new ThumbnailApplyRunnable(this));
    }
}
