package molo.chathistory;

import android.view.View;

import molo.gui.utils.ActionCallback;

/**
 * Back while the voice message panel is open: drops any recording and returns to text input.
 */
final class VoiceBackAction implements ActionCallback {
    final ChatHistoryActivity activity;

    VoiceBackAction(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // cancelRecord is called only while the panel is visible, but the mode switches to text
        // either way.
        if (activity.voicePanelLayout.getVisibility() == View.VISIBLE) {
            activity.voicePanel.cancelRecord();
        }
        activity.backAction = null;
        activity.setChatMode(ChatHistoryActivity.CHAT_MODE_TEXT);
    }
}
