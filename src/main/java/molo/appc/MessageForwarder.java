/*
 * Passes each successful HTTP reply body, unparsed, to the login handler's broadcast handler.
 */
package molo.appc;

import gs.molo.moloapp.http.callback.HttpCallback;

/**
 * 取得伺服器廣播的通知訊息
 *
 */
final class MessageForwarder extends HttpCallback
{

    final OfflineService service;

    MessageForwarder(OfflineService offlineservice1)
    {
    	super();
        service = offlineservice1;
    }

	@Override
	public final void onSuccess(String json){
		OfflineService.appModel.loginHandler.broadcastHandler.handle(json);
	}
}
