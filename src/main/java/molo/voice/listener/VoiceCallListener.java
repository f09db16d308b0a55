package molo.voice.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * What the voice call controller tells a registered call screen. The controller forwards the voice
 * model's UI messages: 1 reply (3 connected, 4 closed), 2 the running call time as text, 3 no
 * answer in time, 4 the call could not be made or was dropped, 5 the other side is busy,
 * 6 speaker on or off, 7 microphone muted or not, 8 the call screen is shown again.
 */
public interface VoiceCallListener extends Callback {
    /**
     * what is the reply's own code as the controller forwards it (3 connected, 4 closed), not the
     * UI message number.
     */
    void onCallReply(int what);

    void onHangUp(String text);

    void onCallPlaying();

    void onMediaStatistics();

    void onCallHide();

    void onSpeakerChanged(boolean on);

    void onMuteChanged(boolean muted);

    void onCallResume();
}
