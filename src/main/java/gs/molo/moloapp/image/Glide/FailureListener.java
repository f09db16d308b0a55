/*
 * Glide request listener for POST-backed ImageModel loads. It passes both success and failure to
 * an optional LoadCallback, and tags a failure when the fetcher has flagged its model as expired.
 */
package gs.molo.moloapp.image.Glide;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class FailureListener implements RequestListener {
    final ImageLoader owner;
    final LoadCallback callback;

    FailureListener(ImageLoader imageLoader, LoadCallback loadCallback) {
        this.owner = imageLoader;
        this.callback = loadCallback;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // The cast holds because ImageLoader attaches this listener only to requests whose model
        // is an ImageModel.
        ImageModel imageModel = (ImageModel) model;
        if (this.callback != null) {
            String errorKey = "";
            if (imageModel.isExpired()) {
                errorKey = "Expired";
            }

            this.callback.onError(errorKey);
            Log.d("debug", "onException model:" + imageModel.isExpired());
        }

        // Returning false leaves Glide to run its own failure handling, such as showing the error
        // drawable.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource,
                                         Object model,
                                         Target target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {

        if (this.callback != null) {
            this.callback.onLoaded();
        }

        // Returning false lets Glide still set the resource into the target.
        return false;
    }
}
