/*
 * Mutable holder of image load settings. A value of -1 marks width, height, priority and
 * thumbnailSize as unset, and the disk cache strategy defaults to caching everything.
 */
package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.MultipartBuilder;

public final class ImageLoadOptions {
  public int width = -1;
  public int height = -1;
  public int scaleMode = 0;
  public int animateMode = 0;
  public MultipartBuilder requestBody = null;
  public String url = "";
  public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;

  public int priority = -1;
  public int thumbnailSize = -1;
}
