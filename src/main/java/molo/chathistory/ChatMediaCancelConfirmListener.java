package molo.chathistory;

import android.view.View;

/**
 * "Cancel" on the leave-without-saving question keeps the picker open.
 */
final class ChatMediaCancelConfirmListener implements View.OnClickListener {
    final ChatMediaStoreFilesActivity activity;

    ChatMediaCancelConfirmListener(ChatMediaStoreFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the question closes; the choice and the picker stay.
        this.activity.dialog.dismiss();
    }
}
