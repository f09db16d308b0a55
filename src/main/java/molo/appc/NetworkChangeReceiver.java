/*
 * On each connectivity broadcast, reads the active network into service.networkInfo. When that
 * network is connected, it marks the shared connection's network as available and starts
 * CheckReadService; no other state changes anything.
 */
package molo.appc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 網路變更時呼叫
 *
 */
final class NetworkChangeReceiver extends BroadcastReceiver
{

	final OfflineService service;

	NetworkChangeReceiver(OfflineService offlineservice)
	{
		super();
		service = offlineservice;
	}

	public final void onReceive(Context context, Intent intent)
	{
		OfflineService.connectivityManager = (ConnectivityManager)service.getSystemService("connectivity");
		service.networkInfo = OfflineService.connectivityManager.getActiveNetworkInfo();
		// When there is no active network, nothing changes here, and the connection's availability
		// flag is not cleared.
		if (service.networkInfo == null)
			return;
		if (service.networkInfo != null)
		{

			NetworkInfo.State state = service.networkInfo.getState();
			if (state == NetworkInfo.State.CONNECTED) {
					OfflineService.connection.setNetworkAvailable(true);

					Intent intent1 = new Intent(service, CheckReadService.class);
					// From Android O, an app in the background must start a service with
					// startForegroundService, and that service must then call startForeground
					// promptly.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						service.startForegroundService(intent1);
					else
						service.startService(intent1);
			}
			else if( state == NetworkInfo.State.CONNECTING )
			{

			}
			else if( state == NetworkInfo.State.DISCONNECTED )
			{

			}
			else if( state == NetworkInfo.State.DISCONNECTING )
			{

			}
			else if( state == NetworkInfo.State.SUSPENDED )
			{

			}
			else if( state == NetworkInfo.State.UNKNOWN )
			{

			}
		}
	}
}
