/*
 * Clears an active message search: it empties the input, closes and drops the result set, restores
 * the chat mode that was active before the search and removes the back-key handler.
 */
package molo.chathistory;

import molo.gui.utils.ActionCallback;

final class ChatClearAction implements ActionCallback {
    final ChatHistoryActivity activity;

    ChatClearAction(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        activity.searchInput.setText("");
        if (activity.searchResults != null)
            activity.searchResults.close();
        activity.searchResults = null;

        if (activity.lastChatMode != 10000) {
            // Only modes 10000 and 10002 are restored; any other saved mode leaves the current
            // mode unchanged.
            if (activity.lastChatMode == 10002)
                activity.setChatMode(10002);
        }
        else
            activity.setChatMode(10000);

        activity.backAction = null;

    }
}
