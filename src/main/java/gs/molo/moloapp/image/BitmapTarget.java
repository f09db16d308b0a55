/*
 * Adapts a Glide SimpleTarget to a BitmapCallback. A successful load passes the bitmap to
 * onBitmapLoaded, and a failed load calls onSourceReady after the base failure handling.
 */
package gs.molo.moloapp.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class BitmapTarget extends SimpleTarget {
	final BitmapCallback callback;
	
	BitmapTarget(BitmapCallback callback) {
		super();
		
		this.callback = callback;
	}

	@Override
	public final void onLoadFailed(Exception exception, Drawable errorDrawable) {
		super.onLoadFailed(exception, errorDrawable);
		
		callback.onSourceReady();
	}
	
	@Override
	public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
		Bitmap bitmap = (Bitmap) resource;
		
		callback.onBitmapLoaded(bitmap);
	}
}
