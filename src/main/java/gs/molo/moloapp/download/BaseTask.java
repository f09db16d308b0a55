package gs.molo.moloapp.download;

import android.os.Environment;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.http.task.RequestTask;

/**
 * A download run by HttpRequester.
 */
public abstract class BaseTask extends RequestTask {

    protected BaseTask(HttpCallback callback) {
        super(callback);
    }

    /**
     * Bytes free on the external storage, where the downloads go.
     */
    protected final long getFreeSpace() {
        // Usable space, not free space: the bytes this app can actually write, which may be fewer
        // than the bytes free.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
