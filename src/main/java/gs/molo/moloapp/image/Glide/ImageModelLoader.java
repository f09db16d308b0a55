/*
 * Turns an ImageModel into an OkHttpDataFetcher. When a ModelCache is given, it reuses an equal
 * model already held there, so every load of one key shares a single instance and its expired
 * flag.
 */
package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;

public final class ImageModelLoader implements ModelLoader {
    private final ModelCache modelCache;

    public ImageModelLoader() {
        this(null);
    }

    public ImageModelLoader(ModelCache modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public final DataFetcher getResourceFetcher(Object model, int width, int height) {
        ImageModel imageModel = (ImageModel) model;
        ImageModel resultantImageModel =
                this.modelCache != null ? (ImageModel) this.modelCache.get(imageModel, 0, 0) : null;

        if (resultantImageModel == null) {
            if (this.modelCache != null) {
                this.modelCache.put(imageModel, 0, 0, imageModel);
            }
        }
        else {
            imageModel = resultantImageModel;
        }

        return new OkHttpDataFetcher(imageModel);
    }
}
