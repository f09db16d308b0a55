package molo.FCM;

import android.content.Context;

import java.io.IOException;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import gs.molo.moloapp.messages.GcmUtils;

import molo.appc.OfflineService;

/**
 * The push token of this install: registered with the push service at start, handed to the chat
 * server after login.
 */
public class MyFireBaseInstanceIDService {
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static void registerToken(Context context) {
        try {
            // register blocks on the network, so this must run off the main thread. A failure is
            // only logged, and no id is saved.
            GcmUtils.saveRegistrationId(context, GoogleCloudMessaging.getInstance(context).register(SENDER_ID));
        } catch (IOException e) {
            android.util.Log.w("MyFireBaseInstanceIDService", "Push registration failed", e);
        }
    }

    public String getToken() {
        try {
            // Registers again on every call and needs OfflineService.instance already set. Returns
            // null on failure.
            return GoogleCloudMessaging.getInstance(OfflineService.instance).register(SENDER_ID);
        } catch (IOException e) {
            android.util.Log.w("MyFireBaseInstanceIDService", "Push registration failed", e);
            return null;
        }
    }
}
