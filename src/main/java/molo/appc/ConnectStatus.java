/*
 * Starts CheckReadService whenever a connectivity-change broadcast reports the network as
 * CONNECTED; no other state leads to any action.
 */
package molo.appc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectStatus extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// The state comes from the "networkInfo" extra; if that extra is missing, info is null
			// and the broadcast is ignored.
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
			if (info != null) {
				NetworkInfo.State state = info.getState();
				if (state == NetworkInfo.State.CONNECTED) {
					// Each CONNECTED broadcast calls startService again, so the service gets a
					// start request on every reconnect.
					context.startService(new Intent(context,CheckReadService.class));
				} else if (state == NetworkInfo.State.CONNECTING) {
					
				} else if (state == NetworkInfo.State.DISCONNECTED) {
					
				} else if (state == NetworkInfo.State.DISCONNECTING) {
					
				} else if (state == NetworkInfo.State.SUSPENDED) {
					
				} else if (state == NetworkInfo.State.UNKNOWN) {
					
				}
			}
		}

	}
}
