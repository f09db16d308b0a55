package molo.chathistory;

import android.view.View;

/**
 * Runs after a jump to a message (a search hit): shows the list, which stays hidden while a room
 * is loading, and hides the new-message banner when the newest message is now on screen.
 */
final class ScrollCheckRunnable implements Runnable {
    final ChatHistoryActivity activity;

    ScrollCheckRunnable(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingBar.setVisibility(View.GONE);
        activity.messageList.setVisibility(View.VISIBLE);
        // Indices start at 0. With 50 messages the last index is 49, so the banner hides once
        // index 49 or a later one is visible.
        if (activity.messageAdapter.getVisibleLastIndex() >= activity.messageAdapter.getListSize() - 1) {
            activity.newMsgText.setVisibility(View.GONE);
        }
    }
}
