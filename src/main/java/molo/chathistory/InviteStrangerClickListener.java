/*
 * Closes the popup and opens the friend request screen with a self introduction for a group member
 * who is not a contact. The screen is told the member's name, moloid and moloKey.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;

/**
 * A group member who is no contact can be asked for friendship with a self introduction.
 */
final class InviteStrangerClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    InviteStrangerClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dialog.dismiss();
        // The name is read from the friend object, while moloID and moloKey come from the popup's
        // own fields.
        Intent intent = new Intent(this.popup.activity, AddFriendBySelfIntroductionActivity.class)
                .putExtra("type", 2)
                .putExtra("name", this.popup.friend.getName())
                .putExtra("moloID", this.popup.moloid)
                .putExtra("moloKey", this.popup.moloKey);
        // startActivity is used rather than startActivityForResult, so no answer comes back to
        // this activity.
        this.popup.activity.startActivity(intent);
    }
}
