/*
 * Handles the button FriendDetailPopup wires for panel type 5. It closes the popup and the detail
 * panel, then posts message 10009 with the friend's key to the data thread, without checking the
 * network.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import java.util.Arrays;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class OpenLockFriendClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;
    final MoloUser friend;

    OpenLockFriendClickListener(FriendDetailPopup popup, MoloUser friend) {
        super();
        this.popup = popup;
        this.friend = friend;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dialog.dismiss();
        this.popup.activity.hideDetailPanel();
        Message message = MessageFactory.createListMessage(10009, Arrays.asList(new String[]{this.friend.getMoloKey()}));
        OfflineService.appModel.postToDataThread(message);
    }
}
