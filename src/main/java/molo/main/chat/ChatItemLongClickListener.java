package molo.main.chat;

import android.view.View;

/**
 * Long press on a chat row opens its menu.
 */
final class ChatItemLongClickListener implements View.OnLongClickListener {

	final ChatListAdapter adapter;

	ChatItemLongClickListener(ChatListAdapter chatListAdapter) {
		this.adapter = chatListAdapter;
	}

	public final boolean onLongClick(View v) {
		this.adapter.showItemMenu(v);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
