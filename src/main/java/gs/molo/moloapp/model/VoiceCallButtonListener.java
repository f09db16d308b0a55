package gs.molo.moloapp.model;

import android.media.AudioManager;

/**
 * Follows the audio focus taken for the waiting tone: the tone stops while another app holds the
 * focus, and a ringing call (type 14) plays it again once the focus comes back.
 */
final class VoiceCallButtonListener implements AudioManager.OnAudioFocusChangeListener {
    final NAudioSoundManager manager;

    VoiceCallButtonListener(NAudioSoundManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (manager.callType == 14) {
                // The tone is replayed with the focus type saved on the manager.
                manager.audioPlayer.playEffectFile(997, manager.focusType);
            }
        } else {
            // Every change other than AUDIOFOCUS_GAIN, including short and duck losses, stops the
            // tone.
            manager.audioPlayer.stopEffectFile();
        }
    }
}
