/*
 * Stores each successful reply body, as the server's app version string, under ServerAppVersion in
 * the MoloApp preferences.
 */
package molo.appc;

import gs.molo.moloapp.http.callback.HttpCallback;

import molo.a.util.AppUtils;

/**
 * 記錄伺服器的 App 版本
 *
 */
final class ServerVersionListener extends HttpCallback
{

    final OfflineService service;

    ServerVersionListener(OfflineService offlineservice1)
    {
    	super();
        service = offlineservice1;
    }
	@Override
	public final void onSuccess(String version) {
		AppUtils.putPreference(OfflineService.instance, "MoloApp", "ServerAppVersion", version, 4);
	}
}
