/*
 * Handles the OK button of the leave confirmation. For roomType 5 it removes the room through
 * chatManager by its chat room key; otherwise it calls GroupService.leaveGroup with the room id.
 * It then closes the dialog and the chat screen.
 */
package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.controller.group.GroupService;

import molo.appc.OfflineService;

final class LeaveConfirmListener implements View.OnClickListener {
    
    final MenuClickListener owner;
    
    LeaveConfirmListener(MenuClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {

        if (this.owner.owner.activity.roomInfo.roomType == 5) {
            OfflineService.getAppModel().chatManager.removeChatRoom(this.owner.owner.activity.roomInfo.serverRoom.getChatroomKey());
        }
        else {
            GroupService.leaveGroup(
                    this.owner.owner.roomInfo.getChatRoomID()
            );
        }
        // The dialog is dismissed before finish so it does not stay attached to a finishing
        // activity.
        this.owner.owner.dialog.dismiss();
        this.owner.owner.activity.finish();
    }
}
