/*
 * Opens the chat history for the push message selected in the sleep-mode push dialog. It reads
 * that message from the shared ChatManager.pushMessages list, resolves its room, and launches
 * ChatHistoryActivity from sleepActivity.
 */
package molo.pushdialog;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;
import molo.chathistory.ChatHistoryActivity;

final class OpenChatClickListener implements View.OnClickListener {
	final PushDialogSleepActivity activity;

	OpenChatClickListener(PushDialogSleepActivity ac) {
		activity = ac;
	}

	@Override
	public final void onClick(View v) {
		// The size check covers only an empty list; selectedIndex must still be in range, or get
		// throws.
		MessageInfo message = (ChatManager.pushMessages.size() > 0) ? (MessageInfo) ChatManager.pushMessages
				.get(activity.selectedIndex) : null;
		if (message == null)
			return;
		// For push messages the content field holds the room id, which is resolved to a room here;
		// a room that is not found is ignored.
		String roomId = message.content;
		ExtendedChatRoom room = OfflineService.getAppModel().chatManager.getChatRoomById(roomId);
		if (room == null)
			return;
		// NEW_TASK together with CLEAR_TASK opens the history in a fresh task, while NO_HISTORY
		// and EXCLUDE_FROM_RECENTS keep it out of the back stack and the recents list.
		Intent intent = new Intent(activity.sleepActivity, ChatHistoryActivity.class);
		intent.putExtra("roomid", room.getChatRoomID());
		intent.putExtra("initialType", 9998);
		// startFrom carries this listener's class name; initialType is passed through as 9998.
		intent.putExtra("startFrom", this.getClass().getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.sleepActivity.startActivityForResult(intent, 0);
	}
}
