/*
 * Closes the settings screen's current dialog and changes nothing else.
 */
package molo.chathistory;

import android.view.View;

/**
 * Cancel on the delete-history question only closes it.
 */
final class ChatSettingsCancelListener implements View.OnClickListener {
    final ChatSettingsActivity settingsActivity;

    ChatSettingsCancelListener(ChatSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is read from the activity's field at click time, so this closes whatever
        // dialog that field holds then.
        this.settingsActivity.dialog.dismiss();
    }
}
