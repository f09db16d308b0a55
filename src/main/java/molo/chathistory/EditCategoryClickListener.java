/*
 * Closes the friend's detail popup and opens FriendCategoryAssignActivity for that friend, who is
 * identified by moloid.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategoryAssignActivity;
import molo.ser.chat.MoloUser;

/**
 * Puts the friend into friend categories.
 */
final class EditCategoryClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;
    /**
     * The friend is fixed at construction, so a later change to the popup's own friend field does
     * not affect this listener.
     */
    final MoloUser friend;

    EditCategoryClickListener(FriendDetailPopup popup, MoloUser friend) {
        this.popup = popup;
        this.friend = friend;
    }

    @Override
    public final void onClick(View v) {
        // The popup is dismissed before the new screen starts.
        this.popup.dialog.dismiss();
        Intent intent = new Intent(this.popup.activity, FriendCategoryAssignActivity.class)
                .putExtra("moloid", this.friend.getMoloid());
        this.popup.activity.startActivity(intent);
    }
}
