/*
 * Back-key action that closes the emoji panel. If the voice panel is open it is closed too and
 * fileAction becomes the next back action; otherwise the back handler is cleared.
 */
package molo.chathistory;

import android.view.View;

import molo.gui.utils.ActionCallback;

final class ChatHidePanelAction implements ActionCallback {
    final ChatHistoryActivity activity;

    ChatHidePanelAction(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        activity.emotionPanelContainer.setVisibility(View.INVISIBLE);
        activity.moreMenu.photoPasteView.setEditing(true);
        if (activity.voicePanelLayout.getVisibility() == View.VISIBLE) {
            activity.voicePanel.hide();

            activity.backAction = activity.fileAction;
        }
        else
            activity.backAction = null;

    }
}
