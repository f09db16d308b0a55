package molo.chathistory;

import android.view.View;

/**
 * The close mark of the detail popup.
 */
final class CloseClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    CloseClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // This only closes the popup; this listener saves nothing.
        this.popup.dialog.dismiss();
    }
}
