/*
 * Starts image loads through Glide. loadBitmap delivers a bitmap of a given size to a
 * BitmapCallback via BitmapTarget. display chooses which model the wrapped Glide.ImageLoader loads
 * into an ImageView, based on the ImageRequest options and the view's last URL.
 */
package gs.molo.moloapp.image;

import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import gs.molo.moloapp.image.Glide.ImageModel;
import gs.molo.moloapp.image.Glide.LoadCallback;

import java.io.File;

import molo.appc.OfflineService;
import molo.appc.R;

public final class ImageLoader {
	public ImageRequest defaultOptions = new ImageRequest();
	
	gs.molo.moloapp.image.Glide.ImageLoader loader = new gs.molo.moloapp.image.Glide.ImageLoader();
	
	public static void loadBitmap(Object source, int width, int height, BitmapCallback callback) {
		BitmapTarget target = new BitmapTarget(callback);
		
		BitmapRequestBuilder requestBitmapBuilder;
		
		if (source instanceof ImageRequest) {
			ImageRequest request = (ImageRequest) source;
			
			// Each load resets the request's retry count, then loads the request wrapped in
			// ImageModel through the ImageModel model type.
			request.retryCount = 0;
			
			ImageModel imageModel = new ImageModel(request);
			
			requestBitmapBuilder = Glide.with(OfflineService.instance).from(ImageModel.class).asBitmap().load(imageModel);
		}
		else {
			// A signature forms part of Glide's cache key, so all non-request sources share the
			// fixed "gallery" signature.
			requestBitmapBuilder = Glide.with(OfflineService.instance).load(source).asBitmap().signature(new StringSignature("gallery"));
		}

		requestBitmapBuilder.override(width, height).into(target);
	}

	public final void display(String model, ImageView view) {
		display(model, view, null, null);
	}

	public final void display(String model, ImageView view, ImageRequest option) {
		display(model, view, option, null);
	}
	
	public final void display(String url, ImageView view, ImageRequest option, LoadCallback callback) {
		ImageRequest op;
		
		if ((op = option) == null) {
			op = defaultOptions;
		}
		
		if (view instanceof NetworkImageView) {
			NetworkImageView networkImageView = (NetworkImageView) view;
			
			// A non-empty URL equal to the view's current one is skipped; the initial empty URL
			// never matches, so the first load always proceeds.
			if (!networkImageView.currentUrl.isEmpty() && networkImageView.currentUrl.equals(url)) {
				return;
			}
			
			view.setImageResource(R.drawable.transparent);

			networkImageView.currentUrl = url;
		}
		
		// With a source set and no cache file, the source is loaded, or a null model when a
		// fallback exists. If the cache file exists, the fallback is cleared and url is loaded,
		// which changes the options object, possibly the shared defaultOptions.
		if (op.source != null) {
			if (!new File(op.cachePath).exists()) {
				if (op.fallback == null) {
					loader.display(op.source, view, callback, op);
					
					return;
				}
				
				loader.display(null, view, callback, op);

				return;
			}
			else {
				op.fallback = null;
			}
		}
		
		loader.display(url, view, callback, op);
	}

	public final void loadImage(String url, ImageView view, ImageRequest option, LoadCallback callback) {
		display(url, view, option, callback);
	}

	public final void loadImage(String url, ImageView view, ImageRequest option) {
		display(url, view, option, null);
	}

	public final void load(String url, ImageView view, ImageRequest option, LoadCallback callback) {
		display(url, view, option, callback);
	}
}
