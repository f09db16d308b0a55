/*
 * Closes the new-folder dialog, reaching it through the listener that opened it and then that
 * listener's activity.
 */
package molo.chathistory;

import android.view.View;

/**
 * Cancel on the new-folder dialog only closes it.
 */
final class CreateFolderCancelListener implements View.OnClickListener {
    final CreateFolderClickListener parentListener;

    CreateFolderCancelListener(CreateFolderClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is a field of the activity, so this dismisses whatever dialog the field holds
        // when Cancel is tapped.
        this.parentListener.activity.dialog.dismiss();
    }
}
