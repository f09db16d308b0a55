package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.view.View;

/**
 * Opens the choice of where the background of all chats comes from (caller 0: every room).
 */
final class BackgroundSetListener implements View.OnClickListener {

	final ChatRoomSetActivity activity;

	BackgroundSetListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, ChatBackgroundTypeSetActivity.class);
		// Caller 0 makes the choice apply to every room.
		intent.putExtra("BackGroundSetCaller", 0);
		this.activity.startActivity(intent);
	}
}
