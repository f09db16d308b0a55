package gs.molo.moloapp.download.callback;

import gs.molo.moloapp.http.callback.HttpCallback;

/**
 * The callback of a download to a file; onSuccess gets the length of what was saved.
 */
public abstract class DownloadCallback extends HttpCallback {
}
