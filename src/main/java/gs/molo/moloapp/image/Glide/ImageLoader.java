/*
 * Turns an ImageRequest into a configured Glide request and starts it into an ImageView. display
 * takes one of three paths: a numeric drawable resource id when the id has no '/', a plain URL
 * loaded with the request's disk cache strategy and signature, or, when a request body is present,
 * an ImageModel fetched by POST through the registered ImageModelLoader. Each path applies the
 * same placeholder, error, animation, scale and corner options. Only the URL and POST paths pass
 * the caller's LoadCallback to a listener.
 */
package gs.molo.moloapp.image.Glide;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.StringSignature;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.OfflineService;

public final class ImageLoader {
    /**
     * Built once for each ImageLoader from OfflineService.instance, so that instance must already
     * be set when the loader is constructed.
     */
    RequestManager requestManager = Glide.with(OfflineService.instance);

    /**
     * A radius of 90 or more gives a circle crop, and 1 to 89 gives a rounded-corner crop in dp.
     * Zero or a negative radius leaves the builder untouched. For example, cornerRadius 12 adds a
     * 12 dp RoundedCornerTransformation, while 90 adds CircleTransformation.
     */
    private static DrawableRequestBuilder applyTransformation(DrawableRequestBuilder drawableRequestBuilder,
                                                              ImageRequest imageRequest) {
        if (imageRequest.cornerRadius >= 90) {
            drawableRequestBuilder.transform(new BitmapTransformation[]{new CircleTransformation(OfflineService.instance)});
        }
        else {
            if (imageRequest.cornerRadius > 0) {
                drawableRequestBuilder.transform(new BitmapTransformation[]{new RoundedCornerTransformation(OfflineService.instance,
                        imageRequest.cornerRadius)});
            }
        }
        return drawableRequestBuilder;
    }

    @SuppressWarnings("unchecked")
    public final void display(String imageId, ImageView imageView, LoadCallback callback, ImageRequest imageRequest) {
        if (imageRequest.requestBody == null) {
            // an id without a path is a drawable resource id
            if (!imageId.contains("/")) {
                // An id without '/' that is not an integer throws NumberFormatException here.
                int resourceId = Integer.parseInt(imageId);
                DrawableRequestBuilder requestBuilder = requestManager.load(resourceId);
                requestBuilder.crossFade();

                if (imageView instanceof NetworkImageView) {
                    NetworkImageView view = (NetworkImageView) imageView;
                    // The view's cornerMode and scaleMode are used as the override width and
                    // height, but only when both are above 1. Otherwise Glide sizes the image to
                    // the view.
                    if (view.cornerMode > 1 && view.scaleMode > 1) {
                        requestBuilder.override(view.cornerMode, view.scaleMode);
                    }
                }

                if (!imageRequest.animate) {
                    requestBuilder.dontAnimate();
                }

                if (imageRequest.errorId != -1) {
                    requestBuilder.error(imageRequest.errorId);
                }

                if (imageRequest.placeholderId != -1) {
                    requestBuilder.placeholder(imageRequest.placeholderId);
                }

                // scaleMode 0 crops the image to fill the view; any other value fits the whole
                // image inside it.
                if (imageRequest.scaleMode == 0) {
                    requestBuilder.centerCrop();
                }
                else {
                    requestBuilder.fitCenter();
                }

                // This path is given no LoadCallback, so the caller is never told when a resource
                // image finishes.
                DefaultRequestListener listener = new DefaultRequestListener(this);
                requestBuilder.listener(listener);
                requestBuilder = applyTransformation(requestBuilder, imageRequest);
                requestBuilder.into(imageView);
            }
            else {
                // The signature key becomes part of Glide's cache key. A new signatureKey
                // therefore makes Glide fetch the image again instead of reusing the cached copy
                // for the same URL.
                DrawableRequestBuilder requestBuilder = requestManager.load(imageId).diskCacheStrategy(imageRequest.diskCacheStrategy)
                        .signature(new StringSignature(imageRequest.signatureKey));

                if (imageView instanceof NetworkImageView) {
                    NetworkImageView view = (NetworkImageView) imageView;
                    if (view.cornerMode > 1 && view.scaleMode > 1) {
                        requestBuilder.override(view.cornerMode, view.scaleMode);
                    }
                }
                else if (imageRequest.width > 1 && imageRequest.height > 1) {
                    // Explicit request dimensions apply only to plain ImageViews, and only when
                    // both are above 1.
                    requestBuilder.override(imageRequest.width, imageRequest.height);
                }

                if (imageRequest.errorId != -1) {
                    requestBuilder.error(imageRequest.errorId);
                }

                if (imageRequest.placeholderId != -1) {
                    requestBuilder.placeholder(imageRequest.placeholderId);
                }

                if (!imageRequest.animate) {
                    requestBuilder.dontAnimate();
                }

                if (imageRequest.scaleMode == 0) {
                    requestBuilder.centerCrop();
                }
                else {
                    requestBuilder.fitCenter();
                }

                requestBuilder.crossFade();
                requestBuilder = applyTransformation(requestBuilder, imageRequest);
                // -1 means no thumbnail. Any other value first loads a thumbnail scaled by that
                // fraction.
                if (imageRequest.thumbnailSizeMultiplier != -1.0F) {
                    requestBuilder.thumbnail(imageRequest.thumbnailSizeMultiplier);
                }

                // On this path only success reaches the callback, because this listener ignores
                // failures.
                ResourceReadyListener listener = new ResourceReadyListener(this, callback);
                requestBuilder.listener(listener);

                requestBuilder.into(imageView).onStop();
            }
        }
        else {
            // The model's key, url plus cacheSuffix, is the fetcher id that Glide caches under.
            ImageModel imageModel = new ImageModel(imageRequest);
            // from(ImageModel.class) sends the load to the ImageModelLoader registered in
            // CustomGlideModule. The disk cache strategy here is fixed to ALL and does not use
            // imageRequest.diskCacheStrategy.
            DrawableRequestBuilder requestBuilder = requestManager.from(ImageModel.class)
                                                                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                  .load(imageModel)
                                                                  .signature(new StringSignature(imageRequest.signatureKey));

            if (imageView instanceof NetworkImageView) {
                NetworkImageView view = (NetworkImageView) imageView;
                if (view.cornerMode > 1 && view.scaleMode > 1) {
                    requestBuilder.override(view.cornerMode, view.scaleMode);
                }
            }

            if (imageRequest.errorId != -1) {
                requestBuilder.error(imageRequest.errorId);
            }

            if (imageRequest.placeholderId != -1) {
                requestBuilder.placeholder(imageRequest.placeholderId);
            }

            if (!imageRequest.animate) {
                requestBuilder.dontAnimate();
            }

            requestBuilder.crossFade();

            if (imageRequest.scaleMode == 0) {
                requestBuilder.centerCrop();
            }
            else {
                requestBuilder.fitCenter();
            }

            requestBuilder = applyTransformation(requestBuilder, imageRequest);
            // FailureListener reports both loads and errors to the callback, including the Expired
            // tag.
            requestBuilder.listener(new FailureListener(this, callback));
            requestBuilder.into(imageView);
        }
    }
}
