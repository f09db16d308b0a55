/*
 * Handles messages on the given looper. A what of 1 registers with Google Cloud Messaging, stores
 * the ID and passes a changed ID to the data thread. A what of 3 schedules the service's runnable
 * five seconds later. Any other code does nothing.
 */
package molo.appc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.messages.GcmUtils;
import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;

/**
 * GCM registration and heartbeat scheduling
 *
 */
public final class GcmMessageHandler extends Handler {

	final OfflineService service;

	public GcmMessageHandler(OfflineService offlineservice1, Looper looper) {
		super(looper);
		service = offlineservice1;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			break;
		case 1: // GCM registration
			try {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(OfflineService.instance);
				String regid = gcm.register("YOUR_GCM_SENDER_ID");
				// An empty ID leaves the stored ID and the preferences untouched.
				if (!TextUtils.isEmpty(regid)) {
					GcmUtils.saveRegistrationId(OfflineService.instance, regid);
					AppUtils.setPreference("TEMP_GCM_ID", regid,String.class);
					if (RequestManager2.isLoggedIn()) {
						Log.i("OfflineService", "isLogin = "+regid);
						// Message 12015 is posted only when the user is logged in and the ID
						// differs from the one saved under GCM_ID, so an unchanged ID isn't sent
						// again.
						if (!TextUtils.isEmpty(regid) && !regid.equals((String) AppUtils.getPreference("GCM_ID","",String.class))) {
							
							Message message2 = MessageFactory.createWithData(12015, regid);
							OfflineService.appModel.postToDataThread(message2);
						}
					}
				}
				
			} catch (Exception e) {
				// Any failure, including a registration error, is only printed.
				e.printStackTrace();
			}
			break;

		case 3: // heartbeat
			Log.i("newcontract", "我接到五秒倒數");
			service.handler.postDelayed(service.runnable, 5000);
			break;

		default:
			break;
		}
	}

}
