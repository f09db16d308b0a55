package molo.voice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import molo.appc.R;

/**
 * Bound by the voice model while a call is set up or running. It keeps the process in the
 * foreground with an ongoing notification that leads back to the call screen.
 */
public final class VoiceService extends Service {
    /**
     * Package-visible so other voice classes use the same id; posting with an id already shown
     * replaces that notification rather than adding another.
     */
    static final int NOTIFICATION_ID = 0x766f;
    private final VoiceBinder binder = new VoiceBinder(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Shows the call notification; callScreen is the intent that opens the call screen and
     * outgoing tells whether the current user placed the call.
     */
    public final void showCallNotification(Intent callScreen, boolean outgoing) {
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent whose extras each call
        // replaces, so the notification opens the newest call screen. Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent content = PendingIntent.getActivity(this, 0, callScreen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From API 26 a notification must name a channel; older builders take none.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this, "molo.voice") : new Notification.Builder(this);
        builder.setSmallIcon(outgoing ? R.drawable.icon_blue_voicecall : R.drawable.icon_yellow_voicecall)
                .setContentTitle(getString(R.string.voice_Talk_Notice))
                .setContentText(getString(outgoing ? R.string.talking : R.string.voice_hascall))
                .setContentIntent(content)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // The notification goes when the last client unbinds; returning false means onRebind is
        // never called.
        stopForeground(true);
        return false;
    }
}
