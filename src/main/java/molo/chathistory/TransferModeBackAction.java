package molo.chathistory;

import molo.gui.utils.ActionCallback;

/**
 * Back in the media storage's transfer mode returns to normal mode instead of closing the screen.
 */
final class TransferModeBackAction implements ActionCallback {
    final ChatMediaStorageActivity activity;

    TransferModeBackAction(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // setMode is static and takes the activity. refreshList follows so that the list is drawn
        // again in normal mode.
        ChatMediaStorageActivity.setMode(this.activity, this.activity.MODE_NORMAL);
        this.activity.refreshList();
    }
}
