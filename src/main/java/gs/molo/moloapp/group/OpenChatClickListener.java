/*
 * Opens the chat history for a fixed room when clicked. It marks the room active, starts
 * ChatHistoryActivity for result with request code 3 from the owner's context, and then closes the
 * owner's popup.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.controller.ConversationHandler;

import molo.chathistory.ChatHistoryActivity;

final class OpenChatClickListener implements View.OnClickListener {
	final FriendDetailActivity activity;
	final String roomId;

	OpenChatClickListener(FriendDetailActivity activity, String roomId) {
		this.activity = activity;
		this.roomId = roomId;
	}

	@Override
	public final void onClick(final View v) {
		ConversationHandler.setActiveRoom(roomId);

		Intent intent = new Intent();

		intent.setClass(activity.context, ChatHistoryActivity.class);
		intent.putExtra("roomid", roomId);

		activity.context.startActivityForResult(intent, 3);

		FriendDetailActivity.dismissPopup(activity);
	}
}
