/*
 * Opens the chat history screen for the room bound to a tapped chat list row. It reads the row's
 * holder from the view's tag. It starts the screen for a result with request code 3.
 */
package molo.main.chat;

import android.content.Intent;
import android.view.View;

import molo.chathistory.ChatHistoryActivity;

final class ChatItemClickListener implements View.OnClickListener {

	ChatItemClickListener(ChatListAdapter chatListAdapter) {
		this.adapter = chatListAdapter;
	}

	final ChatListAdapter adapter;

	public final void onClick(View v) {
		ChatListItemHolder holder = (ChatListItemHolder) v.getTag();
		// Masked rows with no room bound are ignored.
		if (holder.roomData == null) return;
		Intent i = new Intent();
		i.setClass(adapter.activity, ChatHistoryActivity.class);
			// group rooms open by type, other rooms by friend id
			if (holder.roomData.roomType == 2 ||
                holder.roomData.roomType == 4 ||
                holder.roomData.roomType == 5) {
				i.putExtra("type", 4);
			}else
			{
				i.putExtra("Friends", ""+holder.roomData.serverRoom.getRoomerMoloID());
			}
		i.putExtra("startFrom", adapter.activity.getClass().getName());
 	    i.putExtra("roomid", holder.roomData.getChatRoomID());
		adapter.activity.startActivityForResult(i, 3);
		
	}
}
