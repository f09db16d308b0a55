package molo.chathistory;

import android.view.View;

/**
 * Cancel on the leave-group question only closes it.
 */
final class CancelLeaveListener implements View.OnClickListener {
    final MenuClickListener listener;

    CancelLeaveListener(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The dialog belongs to the owner. Nothing is sent, and the group is kept.
        this.listener.owner.dialog.dismiss();
    }
}
