package gs.molo.moloapp.upload;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.http.request.UploadHandle;
import gs.molo.moloapp.http.task.RequestTask;

/**
 * An upload to url run by the UploadExecutor.
 */
public abstract class UploadTaskBase extends RequestTask implements UploadHandle {

    protected UploadTaskBase(HttpCallback callback, String url) {
        super(callback);
        // url is set after the base constructor, so it is null while that constructor runs.
        this.url = url;
    }
}
