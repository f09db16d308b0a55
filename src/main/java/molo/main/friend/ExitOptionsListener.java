/*
 * Handles the chosen item of a group's long-press menu. Item 0 opens the group chat with type 4
 * and request code 3, item 1 leaves the group, and any other index does nothing.
 */
package molo.main.friend;

import android.content.DialogInterface;
import android.content.Intent;

import gs.molo.moloapp.controller.group.GroupService;
import molo.chathistory.ChatHistoryActivity;

/**
 * 群組長按選單：0 群組聊天, 1 退出群組
 */
final class ExitOptionsListener implements DialogInterface.OnClickListener {

	final FriendFragment fragment;

	final String chatroomKey;

	ExitOptionsListener(FriendFragment fragment, String chatroomKey) {
		this.fragment = fragment;
		this.chatroomKey = chatroomKey;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(fragment.activity, ChatHistoryActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("roomid", chatroomKey);
			fragment.activity.startActivityForResult(intent, 3);
			break;
		case 1:
			GroupService.leaveGroup(chatroomKey);
			// This only asks the data thread for the sections again. The list changes when
			// onSectionsLoaded receives them.
			fragment.postRefresh();
			break;
		}
	}
}
