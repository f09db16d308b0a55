/*
 * Reacts to a tap on the contact action only for room types 1, 3 and 127. It shows progress and
 * calls the friend manager with the Moloid of the room's user; any other room type ignores the
 * tap.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class ContactActionClickListener
        implements View.OnClickListener {
    final ChatHistoryActivity activity;
    ContactActionClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View v) {
        if(activity.roomInfo.roomType == 1
                || activity.roomInfo.roomType == 3
                || activity.roomInfo.roomType == 127){
            activity.showProgress();
            // For those three room types, serverRoom is expected to hold a MoloUser; any other
            // object would make this cast throw ClassCastException.
            MoloUser user = (MoloUser)activity.roomInfo.serverRoom;
            // Sends the add request; the answer comes back through onAddFriendResult.
            OfflineService.getAppModel().friendManager.clearInvite(user.getMoloid());
        }
    }
}
