/*
 * Closes the friend's detail popup and opens the profile field editor. The editor starts from the
 * friend's shown name and is marked as editing someone other than the current user.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileFieldActivity;

/**
 * Renames a friend: opens the profile field editor with the friend's shown name.
 */
final class EditNameClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    EditNameClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dialog.dismiss();
        // originalData is the starting text and friendName the friend's own name. isSelf false
        // tells the editor that this is not the user's own profile.
        Intent intent = new Intent(this.popup.activity, SettingsProfileFieldActivity.class)
                .putExtra("originalData", this.popup.friend.getShowName())
                .putExtra("moloid", this.popup.moloid)
                .putExtra("isSelf", false)
                .putExtra("friendName", this.popup.friend.getName());
        // The answer comes back through onActivityResult with request 999, the same code the
        // popup's personal-data opener uses.
        this.popup.activity.startActivityForResult(intent, 999);
    }
}
