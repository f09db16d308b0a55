package gs.molo.moloapp.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.MultipartBuilder;

/**
 * How one image is fetched and shown. With a requestBody the image is posted for at url (and a
 * download saves it at savePath); without one the id given to display is a drawable id or a
 * path. The other fields tune the view: size, crop (scaleMode 0) or fit, drawables for loading
 * and errors (-1 for none), rounded corners (90 or more for a circle), the cache signature and an
 * optional thumbnail size multiplier (-1 for none).
 */
public final class ImageRequest {
	/**
	 * Empty, not null, so a key built from url and cacheSuffix never holds the text "null".
	 */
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
	 * The disk cache of a load from a path; a posted image is always cached whole.
	 */
	public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;

	/**
	 * When set, ImageLoader shows this id as long as no file is at cachePath, or nothing while
	 * fallback is set.
	 */
	public String source;
	public String cachePath;
	/**
	 * Only its being set matters to what is shown; see source.
	 */
	public Object fallback;
	public int retryCount = 0;

	/**
	 * Loads the image at size by size pixels.
	 */
	public final void setSize(int size) {
		// Both sides the same: setSize(120) asks for 120x120 pixels.
		width = size;
		height = size;
	}
}
