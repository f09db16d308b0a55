/*
 * Starts or stops playback of a voice message (status 3) and drives its on-screen countdown.
 * Playback state lives on the adapter in playbackThread, playingPosition, voiceTimeView, recordEnd
 * and voiceElapsed, shared with the countdown through progressRunnable. Starting a clip first
 * stops any running thread and resets its time label. Taps are refused with a toast while a call
 * is active.
 */
package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.model.DataManager;

import molo.DataStructure.chat.MsgVoiceInfo;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.voice2.VoicePlayer;
import molo.util.FileUtils2;
import molo.voice.ChatLauncher;

final class VoicePlayToggleListener implements View.OnClickListener {
    final ChatHistoryAdapter owner;

    VoicePlayToggleListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void onClick(View view0) {
        if(ChatLauncher.isCalling()) {
            ChatLauncher.showCallingToast(this.owner.activity);
            return;
        }

        MessageViewHolder id = (MessageViewHolder)view0.getTag(R.id.tag_first);
        if(id != null && id.message != null && id.message.status == 3) {
            MsgVoiceInfo msgVoiceInfo = (MsgVoiceInfo) id.message.extraInfo;

            // Path is "person/<folder>/<fileName>" prefixed with DataManager.deviceId; own
            // messages (readTime equal to the user's moloid) use that moloid as the folder, and
            // others use msgVoiceInfo.dir.
            String voice = "person/" + (id.message.readTime == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() ? OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() : msgVoiceInfo.dir)
                            + "/" + msgVoiceInfo.fileName;
            byte[] bytes = FileUtils2.readFile(DataManager.deviceId + voice);

            // clicking the voice message that is playing stops it
            if (id.position == this.owner.playingPosition) {
                // The countdown is removed before the thread is interrupted, so no later tick
                // overwrites the label that is reset to the full length.
                this.owner.handler.removeCallbacks(this.owner.progressRunnable);
                this.owner.playbackThread.interrupt();
                this.owner.playbackThread = null;
                this.owner.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(msgVoiceInfo.length));
                this.owner.playingPosition = -1L;
            }
            else {
                if (this.owner.playbackThread != null) {
                    this.owner.handler.removeCallbacks(this.owner.progressRunnable);
                    this.owner.playbackThread.interrupt();
                    this.owner.playbackThread = null;
                    // recordEnd still holds the old clip's length here, because it is overwritten
                    // only after this reset.
                    this.owner.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(this.owner.recordEnd));
                }

                this.owner.recordEnd = msgVoiceInfo.length;
                this.owner.voiceTimeView = id.voiceDurationText;
                this.owner.playbackThread = new VoicePlayer(bytes, id.voiceIcon);
                this.owner.playbackThread.start();
                id.voiceIcon.setImageResource(R.drawable.icon_voicestop_normal);
                // The first tick comes after 1000 ms, so a 3000 ms clip shows 2000, 1000, 0 and
                // then the full length again.
                this.owner.voiceElapsed = this.owner.recordEnd;
                this.owner.handler.postDelayed(this.owner.progressRunnable, 1000L);
                // The icon reset fires one second after the clip length and is not removed if
                // playback is stopped early.
                this.owner.handler.postDelayed(new VoiceIconResetRunnable(this, id), this.owner.recordEnd + 1000L);
                this.owner.playingPosition = id.position;
            }
        }
    }
}
