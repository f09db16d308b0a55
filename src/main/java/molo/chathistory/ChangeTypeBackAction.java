package molo.chathistory;

import android.view.View;

import molo.gui.utils.ActionCallback;

/**
 * Back while the attach panel (send picture, file, voice, ...) is open: flips it back and hides it.
 */
final class ChangeTypeBackAction implements ActionCallback {
    final ChatHistoryActivity activity;

    ChangeTypeBackAction(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        if (activity.changeTypeFlipper.getVisibility() == View.VISIBLE) {
            // showNext flips the panel back before it is hidden.
            activity.changeTypeFlipper.showNext();
            activity.changeTypeFlipper.setVisibility(View.GONE);
        }
        // This is cleared even when the panel was already hidden, so the next Back gets normal
        // handling.
        activity.backAction = null;
    }
}
