/*
 * Dispatches menu clicks by the drawable id that SubmenuAdapter stored as each icon's tag. Each
 * action starts another activity, changes the chat screen's mode, shows the shared confirmation
 * dialog, or posts a message built by MessageFactory to the app model's data thread. The request
 * codes passed to startActivityForResult let the chat activity tell the results apart. Room data
 * comes from two places: owner.roomInfo, set by setMenuType, and the activity's own roomInfo.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.group.CreateGroupActivity;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.Arrays;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.choosemember.ChooseMemberActivity;
import molo.a.util.AppUtils;
import molo.gui.utils.ConfirmPanel;
import molo.ser.chat.MoloUser;
import molo.setting.SettingsProfileFieldActivity;

/**
 * Triggered when one of the menu items is clicked
 */
final class MenuClickListener implements View.OnClickListener {

    final ChatHistoryMenu owner;
    /**
     * This is the same activity the owner holds, because ChatHistoryMenu passes its own
     * constructor argument here.
     */
    final ChatHistoryActivity activity;
    
    MenuClickListener(ChatHistoryMenu owner, ChatHistoryActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Icons without a drawable carry tag 0, which matches no case, so filler cells ignore
        // clicks.
        switch ((Integer) v.getTag()) {
            case R.drawable.icon_changename:
                this.owner.activity.startActivityForResult(
                        new Intent(this.owner.activity, SettingsProfileFieldActivity.class)
                                .putExtra("originalData", this.owner.roomInfo.serverRoom.getRoomName())
                                .putExtra("moloid", Long.valueOf(this.owner.roomInfo.roomKey))
                                .putExtra("isSelf", false)
                                .putExtra("friendName", this.owner.activity.friendInfo.getName())
                        , 999);
                break;
                
            // Block and unblock share one flow. Without a network connection only a toast is shown
            // and no progress appears. Otherwise progress is shown and a message carrying a
            // one-element list with the user's molo key is posted; the two cases differ only in
            // the message code.
            case R.drawable.icon_openlock:
                if (!AppUtils.isNetworkAvailable(this.owner.activity)) {
                    this.owner.activity.showToast(R.string.hint_NoInterNet);
                    break;
                }
                this.owner.activity.showProgress();
                // serverRoom is cast to MoloUser; these items exist only in menu types 1 and 2.
                final MoloUser mu1 = (MoloUser) this.owner.roomInfo.serverRoom;
                if (mu1 != null) {
                    final Message response = MessageFactory.createMessage(
                            10009,
                            Arrays.asList(mu1.getMoloKey())
                    );
                    OfflineService.appModel.postToDataThread(response);
                }
                break;
                
            case R.drawable.icon_lock:
                if (!AppUtils.isNetworkAvailable(this.owner.activity)) {
                    this.owner.activity.showToast(R.string.hint_NoInterNet);
                    break;
                }
                this.owner.activity.showProgress();
                final MoloUser mu2 = (MoloUser) this.owner.roomInfo.serverRoom;
                if (mu2 != null) {
                    final Message response = MessageFactory.createMessage(
                            10003,
                            Arrays.asList(mu2.getMoloKey())
                    );
                    OfflineService.appModel.postToDataThread(response);
                }
                break;
                
            case R.drawable.icon_chats_multimedia:
                this.owner.activity.startActivityForResult(
                        new Intent(this.owner.activity, ChatMediaStorageActivity.class)
                                .putExtra("roomid", this.owner.roomInfo.getChatRoomID())
                        , 999);
                // The mode is switched after the media activity has been started.
                this.owner.activity.setChatMode(10000);
                break;
                
            // The selection is reset only when the activity is not already in that mode, so a
            // second tap keeps the messages already chosen. The flipper is always advanced and
            // hidden, and backAction is cleared, whatever the earlier mode.
            case R.drawable.icon_chats_menu_chatedit:
                if (this.owner.activity.chatMode != 10003) {
                    this.owner.activity.selectedMessages.clear();
                    this.owner.activity.setChatMode(10003);
                    this.owner.activity.transferButton.setText(this.owner.activity.getString(R.string.string_item_Transfer));
                }
                this.owner.activity.messageAdapter.notifyDataSetChanged();
                this.owner.activity.submenuFlipper.showNext();
                this.owner.activity.submenuFlipper.setVisibility(View.GONE);
                this.owner.activity.backAction = null;
                break;
                
            // The invite item is only added for menu types 1, 3 and 5. Type 1 invites starting
            // from the friend's molo key, which is looked up by roomer id (mode 2, request 100);
            // types 3 and 5 invite into the room by its id (mode 1, request 103). A roomType of 5
            // blocks every invite.
            case R.drawable.icon_invite:
                if (this.owner.activity.roomInfo.roomType == 5) {
                    break;
                }
                else {
                    final Intent intent = new Intent();
                    intent.setClass(this.owner.activity, ChooseMemberActivity.class);
                    switch (this.owner.menuType) {
                        case 1:
                            intent.putExtra("mode", 2);
                            intent.putExtra("friend_molo_key", OfflineService.getAppModel().friendManager.findPlayer(activity.roomInfo.serverRoom.getRoomerMoloID()).getMoloKey());
                            this.owner.activity.startActivityForResult(intent, 100);
                            break;
                        case 3:
                        case 5:
                            intent.putExtra("mode", 1);
                            intent.putExtra("roomid", this.owner.activity.roomInfo.getChatRoomID());
                            this.owner.activity.startActivityForResult(intent, 103);
                            break;
                    }
                    break;
                }
                
            // The "off" item sends FALSE and the "on" item sends TRUE, each with the room id and
            // the same message code. Both require a network connection and skip roomType 5.
            case R.drawable.icon_notifyoff:
                if (!AppUtils.isNetworkAvailable(this.owner.activity)) {
                    this.owner.activity.showToast(R.string.hint_NoInterNet);
                    break;
                }
                else if (this.owner.activity.roomInfo.roomType == 5) {
                    break;
                }
                else {
                    this.owner.activity.showProgress();
                    final Message m1 = MessageFactory.createMessage(11021, this.owner.roomInfo.getChatRoomID(), Boolean.FALSE);
                    OfflineService.appModel.postToDataThread(m1);
                    break;
                }
                
            case R.drawable.icon_notifyon:
                if (!AppUtils.isNetworkAvailable(this.owner.activity)) {
                    this.owner.activity.showToast(R.string.hint_NoInterNet);
                    break;
                }
                else if (this.owner.activity.roomInfo.roomType == 5) {
                    break;
                }
                else {
                    this.owner.activity.showProgress();
                    final Message m2 = MessageFactory.createMessage(11021, this.owner.roomInfo.getChatRoomID(), Boolean.TRUE);
                    OfflineService.appModel.postToDataThread(m2);
                    break;
                }
                
            case R.drawable.icon_leave:
                // Cancel and OK get separate listeners; OK leads to LeaveConfirmListener, which
                // reaches the menu and activity through this object.
                final ConfirmPanel confirmPanel = new ConfirmPanel(
                        this.owner.activity,
                        OfflineService.instance.getString(R.string.cancel),
                        new CancelLeaveListener(this),
                        OfflineService.instance.getString(R.string.OK),
                        new LeaveConfirmListener(this)
                );
                confirmPanel.setMessageText(OfflineService.instance.getString(R.string.hint_Quit_Group));
                // The panel replaces the content of the dialog shared with other confirmations.
                this.owner.dialog.setContentView(confirmPanel.getPanel());
                // Not cancelable, so the back key and outside taps do not close the prompt.
                this.owner.dialog.setCancelable(false);
                this.owner.dialog.show();
                break;
                
            // Every menu type from 1 to 6 adds this item, so one of the two branches always runs.
            // Types 1, 2 and 4 pass caller 1 and types 3, 5 and 6 pass caller 2, both with request
            // 97.
            case R.drawable.icon_chat_setting:
                final Intent intent = new Intent(this.owner.activity, ChatSettingsActivity.class);
                switch (this.owner.menuType) {
                    case 1:
                    case 2:
                    case 4:
                        intent.putExtra("ChatBackGroundSetCaller", 1);
                        intent.putExtra("roomid", this.owner.roomInfo.getChatRoomID());
                        this.owner.activity.startActivityForResult(intent, 97);
                        break;
                    case 3:
                    case 5:
                    case 6:
                        intent.putExtra("ChatBackGroundSetCaller", 2);
                        intent.putExtra("roomid", this.owner.roomInfo.getChatRoomID());
                        this.owner.activity.startActivityForResult(intent, 97);
                        break;
                }
                break;
            // Only menu type 3 adds this item. It starts the group editor with type 4 and the
            // room's chat room key, and expects no result.
            case R.drawable.icon_group_modify:
                final Intent i = new Intent();
                i.setClass(this.owner.activity, CreateGroupActivity.class);
                i.putExtra("type", 4);
                i.putExtra("groupid", this.owner.activity.roomInfo.serverRoom.getChatroomKey());
                this.owner.activity.startActivity(i);
                break;
        }
    }

}
