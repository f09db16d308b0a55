package molo.chathistory;

import android.view.View;

/**
 * Cancel in the media storage's transfer mode returns to normal mode.
 */
final class CancelClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    CancelClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChatMediaStorageActivity.setMode(this.activity, this.activity.MODE_NORMAL);
        // The list is redrawn after the mode change so its rows leave transfer mode too.
        this.activity.refreshList();
    }
}
