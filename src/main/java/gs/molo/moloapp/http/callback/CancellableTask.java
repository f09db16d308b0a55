package gs.molo.moloapp.http.callback;

/**
 * A request whose callback can ask whether it was cancelled.
 */
public interface CancellableTask {
    /**
     * RequestTask answers from a volatile flag, so any thread may ask.
     */
    boolean isCancelled();
}
