/*
 * Click handler for the profile button of scenario 0 (the current user): it opens the profile
 * settings screen and closes the popup.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileActivity;

final class OpenSettingsListener implements View.OnClickListener {
    final FriendDetailActivity owner;
    
    OpenSettingsListener(final FriendDetailActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View v) {
        final Intent ix = new Intent();
        ix.setClass(this.owner.context, SettingsProfileActivity.class);
        // The settings screen is started for a result with request code 999 on the host activity,
        // so the result arrives in that activity's onActivityResult; the popup is closed after the
        // launch.
        this.owner.context.startActivityForResult(ix, 999);
        FriendDetailActivity.dismissPopup(this.owner);
    }
}
