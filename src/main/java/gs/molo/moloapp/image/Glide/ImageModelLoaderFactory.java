package gs.molo.moloapp.image.Glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

/**
 * Gives Glide the loader for ImageModel. No model cache is shared: two images posted for at the
 * same url differ only by their request bodies, so each model keeps its own request.
 */
final class ImageModelLoaderFactory implements ModelLoaderFactory {

	@Override
	public final ModelLoader build(Context context, GenericLoaderFactory factories) {
		// A new loader on every build; none is shared between factories.
		return new ImageModelLoader();
	}

	@Override
	public final void teardown() {
	}
}
