/*
 * Glide model for a POST image request. It pairs the ImageRequest with a cache key made of url
 * plus cacheSuffix, and with a flag that the fetcher sets after each response and FailureListener
 * reads on error.
 */
package gs.molo.moloapp.image.Glide;

import gs.molo.moloapp.image.ImageRequest;

public class ImageModel {
    private ImageRequest image;
    private boolean expired = false;
    private String key;

    public ImageModel(ImageRequest image) {
        this.image = image;
        key = image.url + image.cacheSuffix;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setExpired(boolean expired) {
        this.expired = expired;
    }

    public final ImageRequest getImage() {
        return this.image;
    }

    public final boolean isExpired() {
        return expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageModel that = (ImageModel) o;
        // Equality uses only the key, so two requests with the same url and suffix match each
        // other in the ModelCache.
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return image.hashCode();
    }
}
