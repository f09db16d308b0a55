/*
 * An ImageView that records the last URL passed to ImageLoader.display, so reloads of the same URL
 * are skipped; both loadImage methods pass the view itself to OfflineService.imageCache.display.
 */
package gs.molo.moloapp.image;

import android.content.Context;
import android.util.AttributeSet;

import gs.molo.moloapp.image.Glide.LoadCallback;

import molo.appc.OfflineService;
import molo.gui.utils.RecyclingImageView;

public class NetworkImageView extends RecyclingImageView {
	/**
	 * Stays empty until the first display call, which sets it before the load is started.
	 */
	public String currentUrl = "";
	public int placeholderId = -1;
	
	public NetworkImageView(Context context) {
		super(context);
	}
	
	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int cornerMode = 1;
	public int scaleMode = 1;
	
	public final void loadImage(String url, LoadCallback callback, ImageRequest request) {
		OfflineService.imageCache.display(url, this, request, callback);
	}
	
	public final void loadImage(String url, ImageRequest request) {
		OfflineService.imageCache.display(url, this, request, null);
	}
}
