package molo.chathistory;

import android.view.View;

/**
 * "Message" in the detail popup of a friend: closes the popup and opens the chat with that friend
 * in this screen.
 */
final class MessageClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    MessageClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dialog.dismiss();
        // The popup closes before the switch, so the new room is not drawn under it.
        this.popup.activity.switchRoom(this.popup.friend.getChatroomKey());
    }
}
