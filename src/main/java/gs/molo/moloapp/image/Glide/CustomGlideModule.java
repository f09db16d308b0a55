/*
 * Sets up Glide when it starts and registers a loader so that ImageModel requests can be fetched
 * as InputStreams.
 */
package gs.molo.moloapp.image.Glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

import molo.appc.R;

@SuppressWarnings("rawtypes")
public class CustomGlideModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Glide keeps its request on the view under this id instead of the default tag, which
		// leaves the view's own setTag free for other code.
		ViewTarget.setTagId(R.id.image_custom);
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
		// From here on, load(imageModel) goes through ImageModelLoaderFactory and comes back as an
		// InputStream.
		glide.register(ImageModel.class, InputStream.class, new ImageModelLoaderFactory());
	}
}
