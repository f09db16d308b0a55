/*
 * Click handler that opens ChatHistoryActivity for a result, for the room of the selected push
 * message. The room is looked up by the message's content value, and the launch passes the room
 * id, an initial type and this class's name as extras.
 */
package molo.pushdialog;

import android.content.Intent;
import android.view.View;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.chathistory.ChatHistoryActivity;
import gs.molo.moloapp.model.ChatManager;

final class PushDialogHistoryClickListener implements View.OnClickListener {
    final PushDialogActivity conversationActivity;

    PushDialogHistoryClickListener(PushDialogActivity paramConversationActivity)
    {
        this.conversationActivity = paramConversationActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        ExtendedChatRoom curRoom = OfflineService.getAppModel().chatManager
        		.getChatRoomById(ChatManager.pushMessages.get(this.conversationActivity.selectedIndex).content);
        Intent i = new Intent(this.conversationActivity.activity, ChatHistoryActivity.class);
        i.putExtra("roomid", curRoom.getChatRoomID());
        i.putExtra("initialType", 9998);
        i.putExtra("startFrom", getClass().getName());
        // setFlags replaces all flags with single-top, then addFlags ORs in 131072, which is
        // Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. Reversing the two calls would wipe the added
        // flag.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(131072);
        this.conversationActivity.activity.startActivityForResult(i, 0);
    }
}
