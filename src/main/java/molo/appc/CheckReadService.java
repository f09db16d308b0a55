package molo.appc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import gs.molo.moloapp.controller.ConversationHandler;

/**
 * Started when the network comes back: it sends the rooms' read state again (message 11025, see
 * CheckReadInitTask) and then stays for one minute, checking every 500 ms whether its time is up
 * (ServiceTimeoutRunnable).
 */
public class CheckReadService extends Service
{
    /**
     * startForeground rejects 0, so any id used here must be non-zero.
     */
    private static final int NOTIFICATION_ID = 13;

    ConversationHandler conversationHandler;
    final Handler handler = new Handler();
    final Runnable checkRunnable = new ServiceTimeoutRunnable(this);
    boolean running;
    long startTime;
    long lastCheckTime;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Started with startForegroundService from Android O on; the channel is OfflineService's.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "moLo.app.Message.Service")
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(getString(R.string.app_name))
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A start while a check runs changes nothing; the running minute goes on.
        if (!running)
        {
            // The work is posted, so it runs after onStartCommand returns.
            handler.post(new CheckReadInitTask(this));
        }
        // After the system kills the service it is not restarted; the next network change starts
        // it again.
        return START_NOT_STICKY;
    }

    final void startCheck()
    {
        // running is set only here. Until this runs, every further start posts one more init task.
        running = true;
        // The one-minute limit is measured from this wall-clock time.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy()
    {
        running = false;
        // A check still queued would otherwise run on a destroyed service.
        handler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service can only be started, never bound.
        return null;
    }
}
