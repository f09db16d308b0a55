/*
 * An HTTP callback that logs the error code at debug level and ignores successful replies.
 */
package molo.appc;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;

/**
 * 記錄寄回的訊息
 *
 */
final class ErrorLogger extends HttpCallback
{

    final OfflineService service;

    ErrorLogger(OfflineService offlineservice1)
    {
    	super();
        service = offlineservice1;
    }

	@Override
	public final void onError(int errorMsg) {
		Log.d("debug","errorMsg:" + errorMsg);

	}

    /**
     * A successful reply needs no action, so its body is discarded.
     */
    @Override
    public final void onSuccess(String s)
    {
    }
}
