package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Listener of drawable-id loads: Glide itself sets the drawable, or the error drawable on a
 * failure.
 */
final class DefaultRequestListener implements RequestListener {
    final ImageLoader owner;

    DefaultRequestListener(ImageLoader imageLoader) {
        this.owner = imageLoader;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // false lets Glide go on and set the error drawable itself.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target,
                                         boolean isFromMemoryCache, boolean isFirstResource) {
        // false lets Glide set the loaded drawable on the target as usual.
        return false;
    }
}
