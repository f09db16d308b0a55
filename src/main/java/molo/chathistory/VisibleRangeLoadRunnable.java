package molo.chathistory;

import android.view.View;

/**
 * Runs once the adapter is attached after a room load: hides the spinner, shows the list and
 * refreshes the rows now in view.
 */
final class VisibleRangeLoadRunnable implements Runnable {
    final ChatHistoryActivity activity;

    VisibleRangeLoadRunnable(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Unlike ScrollCheckRunnable, this leaves the new-message banner alone and only reveals
        // and redraws the list.
        activity.loadingBar.setVisibility(View.GONE);
        activity.messageList.setVisibility(View.VISIBLE);
        activity.messageAdapter.refresh();
    }
}
