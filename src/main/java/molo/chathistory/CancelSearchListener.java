package molo.chathistory;

import android.view.View;

/**
 * Clears the search text and its results; the search bar itself stays open.
 */
final class CancelSearchListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    CancelSearchListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchInput.setText("");
        activity.resetInput();
        // The cancel button is hidden, since no search is left to cancel.
        activity.cancelSearchButton.setVisibility(View.GONE);
        // The refresh shows the list again without the search filter.
        activity.messageAdapter.refresh();
    }
}
