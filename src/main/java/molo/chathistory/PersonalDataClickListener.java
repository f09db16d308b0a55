package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileActivity;

/**
 * The detail popup of the current user offers only "personal data", which opens the profile
 * settings.
 */
final class PersonalDataClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    PersonalDataClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dialog.dismiss();
        Intent intent = new Intent(this.popup.activity, SettingsProfileActivity.class);
        // Request code 999 is shared with the name editor and the media storage screen, so their
        // results all arrive with the same code.
        this.popup.activity.startActivityForResult(intent, 999);
    }
}
