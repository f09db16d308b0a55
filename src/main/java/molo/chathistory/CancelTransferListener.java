package molo.chathistory;

import android.view.View;

/**
 * The cancel button of transfer and delete mode does what Back does there.
 */
final class CancelTransferListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    CancelTransferListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This runs the same action as Back, so both leave the mode the same way.
        activity.transferAction.execute();
    }
}
