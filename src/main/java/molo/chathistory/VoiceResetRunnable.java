package molo.chathistory;

import android.view.View;

/**
 * Puts the voice panel's progress, time and hint back to their empty state and drops the
 * recording.
 */
final class VoiceResetRunnable implements Runnable {
    final VoiceRecordController owner;

    VoiceResetRunnable(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Both bars go back to 0 with their colours, so the next recording starts from an empty
        // bar.
        this.owner.mProgressBar.setPrimaryProgress(0, this.owner.hintColor);
        this.owner.mProgressBar.setSecondaryProgress(0, this.owner.progressColer);
        this.owner.recordTime.setTime(0);
        // voiceData is dropped along with the counters, so a recording that was not sent is lost.
        this.owner.voiceData = null;
        this.owner.mProgress = 0;
        // "00:00" matches the setTime(0) above.
        this.owner.activity.tvVoiceTime.setText("00:00");
        this.owner.activity.tvVoiceMsg.setText("");
        this.owner.activity.voiceMsgContainer.setVisibility(View.GONE);
    }
}
