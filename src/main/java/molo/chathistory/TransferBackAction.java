package molo.chathistory;

import molo.gui.utils.ActionCallback;

/**
 * Back in transfer or delete mode: clears the selection, restores the title and returns to the
 * mode the room was in before.
 */
final class TransferBackAction implements ActionCallback {
    final ChatHistoryActivity activity;

    TransferBackAction(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The selection is cleared before the mode changes and the list refreshes.
        activity.selectedMessages.clear();
        activity.backAction = null;
        // Only ADDFRIEND is restored; any other earlier mode falls back to text.
        activity.setChatMode(activity.lastChatMode == ChatHistoryActivity.CHAT_MODE_ADDFRIEND
                ? ChatHistoryActivity.CHAT_MODE_ADDFRIEND : ChatHistoryActivity.CHAT_MODE_TEXT);
        activity.updateTitle();
        // refresh comes last, so the rows are drawn with the cleared selection and the new mode.
        activity.messageAdapter.refresh();
    }
}
