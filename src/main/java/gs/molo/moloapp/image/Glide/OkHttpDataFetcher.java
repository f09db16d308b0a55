/*
 * Glide data fetcher that POSTs the model's multipart body to its URL using the app's shared
 * OkHttp client, then hands the response body stream to Glide. Glide calls loadData on a
 * background thread and then cleanup to close the stream. getId supplies the model key that Glide
 * caches under.
 */
package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

import gs.molo.moloapp.http.ClientFactory;
import gs.molo.moloapp.image.ImageRequest;

public final class OkHttpDataFetcher implements DataFetcher {
    private final ImageModel model;
    private InputStream stream;
    /**
     * Volatile because cancel is called from a different thread than loadData.
     */
    private volatile boolean cancelled;
    private Call call;

    public OkHttpDataFetcher(ImageModel imageModel) {
        this.model = imageModel;
    }

    private InputStream openStream(ImageRequest imageRequest) {
        String url = imageRequest.url;
        MultipartBuilder requestBody = imageRequest.requestBody;
        // requestBody must not be null; ImageLoader creates ImageModels only when it is set.
        Request request = new Request.Builder().url(url).post(requestBody.build()).build();
        this.call = ClientFactory.getClient().newCall(request);

        try {
            // execute blocks this Glide worker thread until the response arrives.
            Response response = this.call.execute();
            if (response.code() == 200) {
                this.model.setExpired(true);
            }
            else {
                this.model.setExpired(false);
            }

            return response.body().byteStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A network failure is logged and leaves a null stream.
        return null;
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final void cleanup() {
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException ignore) {
            } finally {
                this.stream = null;
            }
        }
    }

    @Override
    public final String getId() {
        return this.model.getKey();
    }

    @Override
    public final Object loadData(Priority priority) {
        // Cancellation is checked only here, before the request is sent.
        if (this.cancelled) {
            return null;
        }

        this.stream = openStream(model.getImage());
        return this.stream;
    }
}
