package molo.chathistory;

import android.view.View;

/**
 * "Confirm" on the leave-without-saving question drops the choice and closes the picker.
 */
final class ChatMediaDiscardListener implements View.OnClickListener {
    final ChatMediaStoreFilesActivity activity;

    ChatMediaDiscardListener(ChatMediaStoreFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.dialog.dismiss();
        // finish() without setResult hands the caller the default RESULT_CANCELED.
        this.activity.finish();
    }
}
