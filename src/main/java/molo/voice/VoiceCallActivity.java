/*
 * Runs the call screen against the shared voice model and the voice call controller. onCreate
 * builds the views, points each button at a method that posts a message to the data thread, shows
 * the parties and then registers the screen with the controller; onDestroy removes it again. Apart
 * from hanging up, a button does not change the screen directly: the display follows when the
 * controller calls back and showState reads the model's call state, mute and speaker flags again.
 * A new intent for the running screen replaces the stored one, so the other party and the
 * direction are derived again.
 */
package molo.voice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.VoiceCallController;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.call.VoiceModel;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.ser.chat.MoloUser;
import molo.voice.listener.VoiceCallListener;

/**
 * The call screen. The voice call controller opens it with the caller's and the receiver's key
 * ("caller", "accept"); the other party is whichever of the two is not the current user. Buttons
 * go to the voice model on the data thread (0-999): 1 hang up a running call, 2 answer (3),
 * turn down (2) or cancel (4) a call being set up, 5 speaker, 7 mute. The model's answers come
 * back through VoiceCallListener.
 */
public class VoiceCallActivity extends moloActivity implements VoiceCallListener {
    /** The voice model's state while the two sides talk. */
    static final int STATE_TALKING = 15;

    VoiceCallActivity activity;
    VoiceCallController controller;
    String peerKey;
    /**
     * True when the current user's key equals the "caller" extra; set by showParties and read by
     * showState and hangUp to pick the buttons, the text and the cancel-or-decline code.
     */
    boolean outgoing;
    TextView nameText;
    TextView stateText;
    TextView timeText;
    Button answerButton;
    Button hangupButton;
    Button muteButton;
    Button speakerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.controller = OfflineService.serviceLocator.getSyncHandler();
        LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.voicecall_activity, null);
        this.nameText = (TextView) rootView.findViewById(R.id.tv_voicecall_name);
        this.stateText = (TextView) rootView.findViewById(R.id.tv_voicecall_state);
        this.timeText = (TextView) rootView.findViewById(R.id.tv_voicecall_time);
        this.answerButton = (Button) rootView.findViewById(R.id.btn_voicecall_answer);
        this.hangupButton = (Button) rootView.findViewById(R.id.btn_voicecall_hangup);
        this.muteButton = (Button) rootView.findViewById(R.id.btn_voicecall_mute);
        this.speakerButton = (Button) rootView.findViewById(R.id.btn_voicecall_speaker);
        this.answerButton.setOnClickListener(new AnswerClickListener(this));
        this.hangupButton.setOnClickListener(new HangupClickListener(this));
        this.muteButton.setOnClickListener(new MuteClickListener(this));
        this.speakerButton.setOnClickListener(new SpeakerClickListener(this));
        setView(rootView);
        showParties();
        // Registered only after the views and the other party are set up, since the callbacks use
        // both.
        this.controller.addCallback(this);
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Needed because showParties reads getIntent(); without it the screen would keep the keys
        // it was first opened with.
        setIntent(intent);
        showParties();
    }

    @Override
    protected void onDestroy() {
        this.controller.removeCallback(this);
        super.onDestroy();
    }

    /** Reads the two keys and shows the other party and the state of the call. */
    final void showParties() {
        String caller = getIntent().getStringExtra("caller");
        String accept = getIntent().getStringExtra("accept");
        String self = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
        // Example: self "k1" with caller "k1" and accept "k2" gives an outgoing call to k2; with
        // caller "k2" and accept "k1" the call is incoming and the peer is again k2.
        this.outgoing = self.equals(caller);
        this.peerKey = this.outgoing ? accept : caller;
        MoloUser peer = OfflineService.appModel.friendManager.findPlayerByKey(this.peerKey);
        // Falls back to the raw key when the friend list has no such user.
        this.nameText.setText(peer != null ? peer.getShowName() : this.peerKey);
        showState();
    }

    /** Shows the buttons and text that fit the voice model's present state. */
    final void showState() {
        VoiceModel voice = OfflineService.appModel.voiceModel;
        boolean talking = voice.callState.intValue() == STATE_TALKING;
        // Example: an incoming call still ringing (state not 15, outgoing false) shows the answer
        // button and the voice_hascall text and hides mute, speaker and the time.
        this.answerButton.setVisibility(!talking && !this.outgoing ? View.VISIBLE : View.GONE);
        this.muteButton.setVisibility(talking ? View.VISIBLE : View.GONE);
        this.speakerButton.setVisibility(talking ? View.VISIBLE : View.GONE);
        this.timeText.setVisibility(talking ? View.VISIBLE : View.GONE);
        if (talking) {
            this.stateText.setText(R.string.talking);
        } else {
            this.stateText.setText(this.outgoing ? R.string.voicecall_calling : R.string.voice_hascall);
        }
        this.muteButton.setSelected(voice.muted);
        this.speakerButton.setSelected(voice.speakerphoneOn);
    }

    final void answer() {
        // The screen changes only when the controller's reply makes showState read the new state.
        OfflineService.appModel.postToDataThread(MessageFactory.create(2, Byte.valueOf((byte) 3)));
    }

    /** Ends a running call, or turns down or cancels one that is still being set up. */
    final void hangUp() {
        // The state is read at click time, so a call that has just connected is ended with code 1
        // rather than declined.
        if (OfflineService.appModel.voiceModel.callState.intValue() == STATE_TALKING) {
            OfflineService.appModel.postToDataThread(MessageFactory.create(1));
        } else {
            OfflineService.appModel.postToDataThread(MessageFactory.create(2, Byte.valueOf(this.outgoing ? (byte) 4 : (byte) 2)));
        }
        // The screen closes right after posting, without waiting for the model's answer.
        finish();
    }

    final void toggleMute() {
        // Sends the opposite of the model's present flag; the button's selection changes only when
        // onMuteChanged reports the new value.
        OfflineService.appModel.postToDataThread(MessageFactory.create(7, Boolean.valueOf(!OfflineService.appModel.voiceModel.muted)));
    }

    final void toggleSpeaker() {
        // Like mute, the button waits for onSpeakerChanged.
        OfflineService.appModel.postToDataThread(MessageFactory.create(5, Boolean.valueOf(!OfflineService.appModel.voiceModel.speakerphoneOn)));
    }

    @Override
    public final void onCallReply(int what) {
        // A reply of 4 means the call closed, so the screen ends; any other reply just redraws
        // from the model.
        if (what == 4) {
            finish();
            return;
        }
        showState();
    }

    @Override
    public final void onHangUp(String text) {
        // The controller passes the running call time already formatted as text.
        this.timeText.setText(text);
    }

    @Override
    public final void onCallPlaying() {
        // Uses the name set by showParties, which may be the raw key.
        Toast.makeText(this, getString(R.string.voice_noaccept, this.nameText.getText()), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onMediaStatistics() {
        Toast.makeText(this, R.string.voicecall_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onCallHide() {
        Toast.makeText(this, R.string.voicecall_busy, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onSpeakerChanged(boolean on) {
        this.speakerButton.setSelected(on);
    }

    @Override
    public final void onMuteChanged(boolean muted) {
        this.muteButton.setSelected(muted);
    }

    @Override
    public final void onCallResume() {
        // The model's resume runs before the redraw, so showState reads the state it leaves.
        VoiceModel.resumeCall();
        showState();
    }

    /** Answer button. */
    static final class AnswerClickListener implements View.OnClickListener {
        final VoiceCallActivity activity;

        AnswerClickListener(VoiceCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.answer();
        }
    }

    /** Hang-up button. */
    static final class HangupClickListener implements View.OnClickListener {
        final VoiceCallActivity activity;

        HangupClickListener(VoiceCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // hangUp also finishes the screen, so a second click has nothing left to act on.
            this.activity.hangUp();
        }
    }

    /** Mute button. */
    static final class MuteClickListener implements View.OnClickListener {
        final VoiceCallActivity activity;

        MuteClickListener(VoiceCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.toggleMute();
        }
    }

    /** Speaker button. */
    static final class SpeakerClickListener implements View.OnClickListener {
        final VoiceCallActivity activity;

        SpeakerClickListener(VoiceCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.toggleSpeaker();
        }
    }
}
