/*
 * Glide listener for URL loads. It tells the optional LoadCallback when a resource is ready and
 * says nothing on failure.
 */
package gs.molo.moloapp.image.Glide;

import android.util.Log;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ResourceReadyListener implements RequestListener {
    final ImageLoader owner;
    final LoadCallback callback;

    ResourceReadyListener(ImageLoader imageLoader, LoadCallback loadCallback) {
        this.owner = imageLoader;
        this.callback = loadCallback;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Failures are not passed on; returning false keeps Glide's own failure handling.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource,
                                         Object model,
                                         Target target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {
        // A null resource is only logged, and onLoaded is still called.
        GlideDrawable drawable = (GlideDrawable) resource;
        if (drawable == null) {
            Log.d("debug", "resource is null");
        }

        if (this.callback != null) {
            this.callback.onLoaded();
        }

        // Returning false lets Glide set the drawable into the view as usual.
        return false;
    }
}
