/*
 * Opens the group member screen for the current room and passes the room's chatroom key as
 * "groupid"; the result comes back to the activity instance's onActivityResult under request code
 * 102.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.GroupMemberActivity;

final class GroupMembersClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    GroupMembersClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.instance, GroupMemberActivity.class);
        intent.putExtra("groupid", activity.instance.roomInfo.serverRoom.getChatroomKey());
        activity.instance.startActivityForResult(intent, 102);
    }
}
