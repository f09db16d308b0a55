/*
 * Handles the chosen item of a friend's long-press menu. Item 0 posts 11001 and opens the chat
 * room directly. Items 1 to 3 each build a data-thread message that is posted after the switch,
 * and any other index returns without posting anything.
 */
package molo.main.friend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import java.util.Arrays;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.chathistory.ChatHistoryActivity;
import molo.ser.chat.MoloUser;

/**
 * 好友長按選單：0 聊天, 1 隱藏, 2 封鎖, 3 刪除聯絡人
 */
final class FriendOptionsListener implements DialogInterface.OnClickListener {

	final FriendFragment fragment;

	final MoloUser friend;

	FriendOptionsListener(FriendFragment fragment, MoloUser friend) {
		this.fragment = fragment;
		this.friend = friend;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Message message;
		switch (which) {
		case 0:
			// The room is opened through the friend's chatroomKey with request code 3, and no
			// "type" extra is added. The early return skips the shared post below.
			OfflineService.appModel.postToDataThread(MessageFactory.create(11001,
					friend.getChatroomKey()));
			Intent intent = new Intent();
			intent.setClass(fragment.activity, ChatHistoryActivity.class);
			intent.putExtra("roomid", friend.getChatroomKey());
			fragment.activity.startActivityForResult(intent, 3);
			return;
		case 1:
			// Hiding takes moloids.
			message = MessageFactory.create(10004, Arrays.asList(new Long[] { friend.getMoloid() }));
			break;
		case 2:
			// Blocking takes moloKeys.
			message = MessageFactory.create(10003, Arrays.asList(new String[] { friend.getMoloKey() }));
			break;
		case 3:
			// Removing a contact takes a single moloid, not a list like hiding and blocking.
			message = MessageFactory.create(10034, friend.getMoloid());
			break;
		// Returning here keeps message assigned on every path that reaches the post below.
		default:
			return;
		}
		// Only reached from items 1, 2 and 3, so exactly one message is posted per click.
		OfflineService.appModel.postToDataThread(message);
	}
}
