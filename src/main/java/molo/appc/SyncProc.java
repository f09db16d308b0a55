package molo.appc;

import gs.molo.moloapp.http.callback.HttpCallback;

/**
 * Hands the web protocol version that the server publishes to the force update check.
 */
final class SyncProc extends HttpCallback
{
    final OfflineService service;

    SyncProc(OfflineService service)
    {
        super();
        this.service = service;
    }

    @Override
    public final void onSuccess(String webVersion)
    {
        // trim() drops whitespace around the body before the compare. A null body throws here.
        OfflineService.getAppModel().loginHandler.tokenTracker.checkWebVersion(webVersion.trim());
    }
}
