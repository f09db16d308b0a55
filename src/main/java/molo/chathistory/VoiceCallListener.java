package molo.chathistory;

import android.view.View;

import molo.voice.ChatLauncher;

/**
 * The "voice call" text shown in select mode: calls the room's friend and leaves select mode.
 */
final class VoiceCallListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    VoiceCallListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setChatModeMembers();
        activity.setChatMode(ChatHistoryActivity.CHAT_MODE_TEXT);
        // Select mode is left before the null check, so without friendInfo the screen still
        // returns to text mode but no call starts.
        if (activity.friendInfo != null) {
            ChatLauncher.startVoiceCall(activity, activity.friendInfo.getMoloKey());
        }
    }
}
