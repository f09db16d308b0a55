/*
 * Runs as a started foreground service whose Handler calls run every 30 seconds. When
 * OfflineService's shared connection exists but is not connected, run enables it and sets it
 * connecting again, then schedules itself anew. onDestroy removes the pending run, so the loop
 * ends with the service.
 */
package gs.molo.moloapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Foreground service that keeps the server connection wanted: every 30 seconds a connection that
 * is down is asked to connect again.
 */
public class CheckLoginService extends Service implements Runnable {
    private static final int NOTIFICATION_ID = 11;
    private static final long CHECK_INTERVAL = 30000L;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // OfflineService created the channel before starting this service.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "moLo.app.Login.Service")
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(getString(R.string.app_name))
                .build());
        // The Handler binds to the main looper because onCreate runs on the main thread, so run
        // runs there too.
        handler = new Handler();
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // restarts the check loop.
        return START_STICKY;
    }

    @Override
    public void run() {
        if (OfflineService.connection != null && !OfflineService.connection.isConnected()) {
            OfflineService.connection.setEnabled(true);
            OfflineService.connection.setConnecting(true);
        }
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
