/*
 * Runs one GET on the shared client in the pool thread, then reports to the callback through
 * notifyState: start first, then success with the body text, or error 36.
 */
package gs.molo.moloapp.http.task;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.http.ClientFactory;
import gs.molo.moloapp.http.callback.HttpCallback;

/**
 * Fetches the text at url with a GET.
 */
public final class GetTask extends RequestTask {

    public GetTask(HttpCallback callback, String url) {
        super(callback);
        this.url = url;
    }

    @Override
    public final Object call() {
        // Reports the start before the request goes out; ReportTask ignores the second value for
        // this state.
        notifyState(17, 48);
        try {
            Response response = ClientFactory.getClient().newCall(new Request.Builder().url(url).build()).execute();
            responseCode = response.code();
            if (response.isSuccessful()) {
                responseText = response.body().string();
                return notifyState(18, 48);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both a non-2xx response and any exception end here; for a response that came back,
        // responseCode still holds its status.
        return notifyState(19, 36);
    }
}
