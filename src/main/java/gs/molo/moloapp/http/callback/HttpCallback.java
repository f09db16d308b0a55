package gs.molo.moloapp.http.callback;

/**
 * What an HTTP request reports, on the main thread: onStart when it begins, onProgress in percent,
 * then onSuccess with the response text (for a download, its length in bytes) or onError with a
 * code: 33 the length differs, 34 no space on the card, 35 reading failed, 36 no good response.
 * A cancelled request reports onCancel and nothing after it.
 */
public abstract class HttpCallback {

    /**
     * Every method is empty, so a subclass overrides only those it needs; each runs on the main
     * thread.
     */
    public void onStart() {
    }

    public void onProgress(int percent) {
    }

    public void onSuccess(String response) {
    }

    public void onError(int code) {
    }

    public void onCancel() {
    }
}
