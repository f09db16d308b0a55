package gs.molo.moloapp.image;

import com.squareup.okhttp.MultipartBuilder;

/**
 * How one image is fetched and shown. With a requestBody the image is posted for at url (and a
 * download saves it at savePath); without one the id given to display is a drawable id or a
 * path. The other fields tune the view: size, crop (scaleMode 0) or fit, drawables for loading
 * and errors (-1 for none), rounded corners (90 or more for a circle), the cache signature and an
 * optional thumbnail size multiplier (-1 for none).
 */
public final class ImageRequest {
	public String url = "";
	public MultipartBuilder requestBody;
	public String savePath;
	/**
	 * Part of the key an image posted for is cached under, after url.
	 */
	public String cacheSuffix = "";
	public String signatureKey = "";

	public int width = -1;
	public int height = -1;
	public int scaleMode = 0;
	public boolean animate = true;
	public int placeholderId = -1;
	public int errorId = -1;
	public int cornerRadius = 0;
	public float thumbnailSizeMultiplier = -1.0F;

	/**
	 * When set, ImageLoader shows this id as long as no file is at cachePath, or nothing while
	 * fallback is set.
	 */
	public String source;
	public String cachePath;
	public Object fallback;
	public int retryCount = 0;

	/**
	 * Loads the image at size by size pixels.
	 */
	public final void setSize(int size) {
		width = size;
		height = size;
	}

	// The screens set the same values under these names as well; normalize() carries each one
	// over to the field above that the loaders read. path and localPath hold the local file that
	// is given to display.
	public String path;
	public String localPath;
	public String serverUrl;
	public MultipartBuilder body;
	public MultipartBuilder requestInfo;
	public MultipartBuilder cacheKey;
	public String signature;
	public String version;
	public String key;
	public String requestKey;
	public String fileName;
	public int errorResId = -1;
	public int errorRes = -1;
	public int errorImageRes = -1;
	public int errorImageId = -1;
	public int placeholderResId = -1;
	public int placeholderRes = -1;
	public int loadingResId = -1;
	public int defaultImageRes = -1;
	public int radius = -1;
	public int cropMode = -1;

	public final void setMaxSize(int size) {
		setSize(size);
	}

	/**
	 * Copies the values set under the other names into the fields the loaders read.
	 */
	final void normalize() {
		if (serverUrl != null) {
			url = serverUrl;
		}
		MultipartBuilder builder = body != null ? body : requestInfo != null ? requestInfo : cacheKey;
		if (builder != null) {
			requestBody = builder;
		}
		String sign = signature != null ? signature : version != null ? version : key != null ? key : requestKey;
		if (sign != null) {
			signatureKey = sign;
		}
		if (fileName != null) {
			cacheSuffix = fileName;
		}
		int error = Math.max(Math.max(errorResId, errorRes), Math.max(errorImageRes, errorImageId));
		if (error != -1) {
			errorId = error;
		}
		int placeholder = Math.max(Math.max(placeholderResId, placeholderRes), Math.max(loadingResId, defaultImageRes));
		if (placeholder != -1) {
			placeholderId = placeholder;
		}
		if (radius != -1) {
			cornerRadius = radius;
		}
		if (cropMode != -1) {
			scaleMode = cropMode;
		}
	}
}
