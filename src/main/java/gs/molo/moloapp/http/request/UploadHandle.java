package gs.molo.moloapp.http.request;

import gs.molo.moloapp.http.callback.CancellableTask;

/**
 * What the requester returns for an upload; kept to cancel it or to ask whether it was.
 */
public interface UploadHandle extends CancellableTask {
}
