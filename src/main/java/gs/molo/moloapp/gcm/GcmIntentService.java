/*
 * Handles each push intent on the IntentService worker thread. It reads the message type and logs
 * the extras under a label for send errors, server deletions or ordinary messages. It then calls
 * into OfflineService and finally releases the wake lock that GcmBroadcastReceiver acquired.
 */
package gs.molo.moloapp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import molo.appc.OfflineService;

public class GcmIntentService extends IntentService {
  public GcmIntentService() {
    super("GcmIntentService");
  }

  @Override
  protected void onHandleIntent(final Intent intent) {
    final Bundle extras = intent.getExtras();
    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    final String messageType = gcm.getMessageType(intent);

    // Intents with null or empty extras skip the logging and the OfflineService calls, but they
    // still reach the wake lock release below.
    if (extras != null && !extras.isEmpty()) {
      // Log the message according to its type.
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        Log.i("GcmIntentService", "Send error: " + extras.toString());

      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        Log.i("GcmIntentService", "Deleted messages on server: " + extras.toString());

      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        Log.i("GcmIntentService", "Received: " + extras.toString());
      }

      // This runs for every intent with extras, including message types that none of the branches
      // above match.
      monitorTraffic();
    }
    // Release the wake lock provided by the WakefulBroadcastReceiver.
    GcmBroadcastReceiver.completeWakefulIntent(intent);

  }

  private void monitorTraffic() {
    OfflineService.instance.runOnMainHandler();
    OfflineService.closeConnection();
  }

}
