/*
 * Manages call and notification audio. It preloads the call tones, starts a ringing session
 * according to the ringer mode, and keeps that session in step with ringer-mode changes through
 * RingModeChangeReceiver, which reads and updates the fields shared here. startSoundSession
 * records the call type and caller flag and registers the receiver. stopAllSounds silences every
 * player, releases audio focus and unregisters the receiver, so the two methods are meant to be
 * called as a pair. Other sound requests arrive as Messages through handleMessage.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.model.audio.NotificationSoundPicker;
import gs.molo.moloapp.model.audio.RingtonePicker;
import gs.molo.moloapp.model.audio.VibratorHelper;

import molo.appc.OfflineService;
import molo.gui.utils.SoundManager;

public final class NAudioSoundManager extends BaseModel {
    private NotificationSoundPicker proximityController = null;
    private RingtonePicker notificationController = null;
    VibratorHelper soundPlayer = null;
    private DataManager ownerDataManager = null;
    private Context context = null;
    public SoundManager audioPlayer = null;
    AudioManager audioManager = null;
    RingModeChangeReceiver ringModeReceiver = null;
    private int lastSoundId = -1;
    /**
     * This field and the package-private fields below are read and written by
     * RingModeChangeReceiver.
     */
    int ringerModeBefore;

    int callType;
    boolean callerMode;
    int focusType = -1;
    AudioManager.OnAudioFocusChangeListener focusListener = new VoiceCallButtonListener(this);
    /**
     * When true, the receiver skips the next broadcast it gets. It starts true and is set true
     * again after each unregister, so the sticky ringer-mode broadcast delivered on registration
     * is not treated as a change.
     */
    boolean ignoreNextBroadcast = true;

    public NAudioSoundManager(DataManager dataManager) {
        super(dataManager);
        this.ownerDataManager = dataManager;
        this.context = dataManager.service;
        this.audioPlayer = new SoundManager(this.context);
        this.proximityController = new NotificationSoundPicker(this, this.context);
        this.notificationController = new RingtonePicker(this, this.context);
        this.soundPlayer = new VibratorHelper(this.context);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The ids passed here are the ones the play methods use later: 997 and 998 for the waiting
        // effects, and 0 to 3 for the ambient tracks.
        this.audioPlayer.loadSound(this.context, "Sound/becall.mp3", 0, 2);
        this.audioPlayer.loadSound(this.context, "Sound/becall01.mp3", 1, 2);
        this.audioPlayer.loadSound(this.context, "Sound/becall02.mp3", 2, 2);
        this.audioPlayer.loadSound(this.context, "Sound/becall03.mp3", 3, 2);
        this.audioPlayer.loadSound(this.context, "Sound/becall04.mp3", 4, 2);
        this.audioPlayer.loadSound(this.context, "Sound/voice_someonecall.mp3", 5, 0);
        this.audioPlayer.loadSound(this.context, "Sound/becall_at.mp3", 6, 0);
        this.audioPlayer.loadSound(this.context, "Sound/intro.mp3", 999, 2);
        this.audioPlayer.loadEffect(this.context, "Sound/voice_callerwaiting.wav", 998);
        this.audioPlayer.loadEffect(this.context, "Sound/voice_callinwaiting.wav", 997);
        this.audioPlayer.loadAmbient(this.context, "Sound/voipcall.mp3", 0);
        this.audioPlayer.loadAmbient(this.context, "Sound/voipcall01.mp3", 1);
        this.audioPlayer.loadAmbient(this.context, "Sound/voipcall02.mp3", 2);
        this.audioPlayer.loadAmbient(this.context, "Sound/voipcall03.mp3", 3);
    }

    private void unregisterRingModeReceiver() {
        if (this.ringModeReceiver != null) {
            OfflineService.instance.unregisterReceiver(this.ringModeReceiver);
            this.ringModeReceiver = null;
            // Re-arms the skip so the next registration ignores its first sticky broadcast.
            this.ignoreNextBroadcast = true;
        }

    }

    public final void playWaitingTone() {
        // Both effect players are stopped first, so only one tone plays at a time.
        this.audioPlayer.stopEffect();
        this.audioPlayer.stopEffectFile();
        this.lastSoundId = 0;
        this.audioPlayer.playEffectFile(998, this.lastSoundId);
    }

    public final void startSoundSession(int callType, boolean isCaller) {
        // Ringer modes 0, 1 and 2 are Android's silent, vibrate and normal. Call type 14 uses the
        // focus-aware tone and adds repeated vibration in vibrate and normal modes. Other call
        // types play the plain waiting tone in every mode.
        switch (audioManager.getRingerMode()) {
            case 0:
                if (callType == 14) {
                    playWaitingToneWithFocus(isCaller);
                }
                else {
                    playWaitingTone();
                }
                break;
            case 1:
                if (callType == 14) {
                    soundPlayer.vibrateRepeat();
                    playWaitingToneWithFocus(isCaller);
                }
                else {
                    playWaitingTone();
                }
                break;
            case 2:
                if (callType == 14) {
                    playWaitingToneWithFocus(isCaller);
                    soundPlayer.vibrateRepeat();
                }
                else {
                    playWaitingTone();
                }
                break;
            default:
                break;
        }

        this.ringerModeBefore = this.audioManager.getRingerMode();
        this.callerMode = isCaller;
        this.callType = callType;
        // The receiver is created only the first time and reused in later sessions.
        if (this.ringModeReceiver == null) {
            this.ringModeReceiver = new RingModeChangeReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Registering delivers the current sticky ringer-mode broadcast at once, and
        // ignoreNextBroadcast absorbs it.
        OfflineService.instance.registerReceiver(ringModeReceiver, intentFilter);
    }

    @Override
    public final void handleMessage(Message message) {
        // message.obj must be null or an Object[] for every message, because it is cast before the
        // switch. Codes 21003 and 21005 read Integer arguments from it.
        Object[] result = (Object[]) message.obj;
        switch (message.what) {
            case 21001:
                this.proximityController.reloadSounds();
                break;
            case 21002:
                this.notificationController.showRingtones();
                return;
            case 21003:
                this.proximityController.playSound(((Integer) result[0]).intValue());
                return;
            case 21005:
                this.notificationController
                        .playRingtone(((Integer) result[0]).intValue(), ((Integer) result[1]).intValue());
                return;
            case 21007:
                this.soundPlayer.vibrateAlert();
                break;
            default:
                break;
        }

    }

    public final void playWaitingToneWithFocus(boolean isCaller) {
        Log.d("debug", "播放接收方等待音效");
        // The caller uses stream 0 (voice call) and the receiving side uses stream 2 (ring) as the
        // focus stream type.
        if (isCaller) {
            this.focusType = 0;
        }
        else {
            this.focusType = 2;
        }

        // Duration hint 1 asks for lasting focus, and a result of 1 means the request was granted.
        // The tone plays only then, so a refused request stays silent.
        if (1 == this.audioManager.requestAudioFocus(this.focusListener, this.focusType, 1)) {
            this.audioPlayer.playEffectFile(997, this.focusType);
        }
    }

    public final void playCallInsertTone() {
        Log.d("debug", "播放插播聲");
        this.audioPlayer.playAmbient(5);
    }

    public final void playCallEndTone() {
        this.stopAllSounds();
        Log.d("debug", "播放結束通話聲");
        this.audioPlayer.playAmbient(6);
    }

    public final void stopAllSounds() {
        this.audioPlayer.stopEffect();
        this.audioPlayer.stopEffectFile();
        this.audioPlayer.stopStream();
        this.soundPlayer.stopVibrate();
        // Releasing focus and unregistering the receiver ends the session, so later ringer changes
        // no longer restart any tone.
        this.audioManager.abandonAudioFocus(this.focusListener);
        this.unregisterRingModeReceiver();
    }

    public final void play(Message message) {
        handleMessage(message);
    }

    public final void dispatch(Message message) {
        handleMessage(message);
    }
}
