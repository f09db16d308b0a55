package molo.chathistory;

import android.view.View;

import molo.gui.utils.ActionCallback;

/**
 * Back while the room submenu is open: flips the submenu back and hides it.
 */
final class SubmenuBackAction implements ActionCallback {
    final ChatHistoryActivity activity;

    SubmenuBackAction(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        if (activity.submenuFlipper.getVisibility() == View.VISIBLE) {
            // The flipper is advanced before it is hidden. The visibility check keeps a submenu
            // that is already hidden from being flipped again.
            activity.submenuFlipper.showNext();
            activity.submenuFlipper.setVisibility(View.GONE);
        }
        // backAction is cleared even when the submenu was already hidden.
        activity.backAction = null;
    }
}
