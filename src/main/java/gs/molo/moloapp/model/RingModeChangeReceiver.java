/*
 * Broadcast receiver registered during a sound session. It reacts to ringer-mode changes by
 * adjusting vibration and tones in NAudioSoundManager, whose fields it reads and writes directly.
 */
package gs.molo.moloapp.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class RingModeChangeReceiver extends BroadcastReceiver {
    final NAudioSoundManager manager;
    public RingModeChangeReceiver(NAudioSoundManager audioSoundManager) {
        this.manager = audioSoundManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast that fails this test, including a media-button one, only clears
        // ignoreNextBroadcast. This is how the first ringer broadcast after registration gets
        // skipped.
        if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION) && !this.manager.ignoreNextBroadcast) {
            Log.d("debug", "action:" + intent.getAction());
            Log.d("debug", "RingMode:" + this.manager.audioManager.getRingerMode());
            int actualRingMode = this.manager.audioManager.getRingerMode();
            switch (actualRingMode) {
                // Silent mode stops vibration and the waiting effect, but only for call type 14.
                case 0:
                    if (this.manager.callType == 14) {
                        this.manager.soundPlayer.stopVibrate();
                        this.manager.audioPlayer.stopEffectFile();
                    }
                    break;
                case 1:
                    if (this.manager.callType == 14) {
                        this.manager.soundPlayer.vibrateRepeat();
                    }
                    break;
                case 2:
                    // Normal mode restarts the tone from the beginning for every call type, making
                    // the same choice startSoundSession makes.
                    this.manager.audioPlayer.stopEffectFile();
                    if (this.manager.callType == 14) {
                        this.manager.playWaitingToneWithFocus(this.manager.callerMode);
                    }
                    else {
                        this.manager.playWaitingTone();
                    }
                    break;
                default:
                    break;
            }

            // The mode is recorded only for changes that were handled.
            this.manager.ringerModeBefore = actualRingMode;
        }
        else {
            this.manager.ignoreNextBroadcast = false;
        }

    }
}
