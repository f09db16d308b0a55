package gs.molo.moloapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Foreground service that lets messages come in while no screen is open: each start makes sure
 * the application's services, and with them the server connection, are running.
 */
public class MessageCheckService extends Service {
    private static final int NOTIFICATION_ID = 12;

    @Override
    public void onCreate() {
        super.onCreate();
        // OfflineService created the channel before starting this service.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "moLo.app.Message.Service")
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(getString(R.string.app_name))
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, sticky restarts included, runs this again, so it must be safe to
        // repeat.
        OfflineService.instance.runOnMainHandler();
        // Sticky restarts come with a null intent, which is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
