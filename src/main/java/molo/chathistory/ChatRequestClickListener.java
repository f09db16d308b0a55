/*
 * Handles the add-friend button in panel type 3. It closes the popup and the detail panel, then
 * posts message 10025 with the friend's moloid and name to the data thread, without a network
 * check.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class ChatRequestClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;
    final MoloUser friend;

    ChatRequestClickListener(FriendDetailPopup popup, MoloUser friend) {
        super();
        this.popup = popup;
        this.friend = friend;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dialog.dismiss();
        this.popup.activity.hideDetailPanel();
        Message message = MessageFactory.createMessage(10025, this.friend.getMoloid(), this.friend.getName());
        OfflineService.appModel.postToDataThread(message);
    }
}
