/*
 * Handles the add-lock button that FriendDetailPopup wires for panel type 3. When the network is
 * up, it closes the popup and the detail panel and posts message 10003 with the friend's key to
 * the data thread. Otherwise it shows a disconnect toast.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;

import java.util.Arrays;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import molo.ser.chat.MoloUser;

final class AddFriendClickListener2 implements View.OnClickListener {
    final FriendDetailPopup popup;
    final MoloUser friend;

    AddFriendClickListener2(FriendDetailPopup popup, MoloUser friend) {
        super();
        this.popup = popup;
        this.friend = friend;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.isNetworkAvailable(this.popup.activity)) {
            this.popup.dialog.dismiss();
            this.popup.activity.hideDetailPanel();
            // The key list holds just this friend's key.
            Message message = MessageFactory.createListMessage(10003, Arrays.asList(new String[]{this.friend.getMoloKey()}));
            OfflineService.appModel.postToDataThread(message);
        } else {
            // no network connection
            Toast.makeText(this.popup.activity, OfflineService.instance.getString(R.string.hint_Disconnect12), Toast.LENGTH_SHORT).show();
        }

        // Runs on both branches, so the dialog also closes after the offline toast.
        this.popup.dialog.dismiss();
    }
}
