package molo.chathistory;

import android.view.View;

/**
 * The "no" button of the call-again question: only closes the dialog.
 */
final class CallAgainDialogOkListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    CallAgainDialogOkListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the dialog closes; no call is made.
        activity.dialog.dismiss();
    }
}
