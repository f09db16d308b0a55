/*
 * Opens the chat history screen for a tapped search result, using the MessageInfo stored in the
 * row's holder.
 */
package molo.main.chat;

import android.content.Intent;
import android.view.View;

import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;

final class SearchResultClickListener implements View.OnClickListener {

	SearchResultClickListener(ChatSearchAdapter callback) {
		this.adapter = callback;
	}

	final ChatSearchAdapter adapter;

	public void onClick(View view) {
		SearchResultHolder holder = (SearchResultHolder) view.getTag();
		// Only taps on the row frame are handled. A view with any other id does nothing.
		switch (view.getId()) {
		case R.id.ll_list_item: {
			Intent intent = new Intent(this.adapter.activity.self, ChatHistoryActivity.class);
			intent.putExtra("startFrom", adapter.activity.self.getClass().getName());
			// The room id is read from the result's content field. The message id and search key
			// are passed along too, and the screen is started without asking for a result.
			intent.putExtra("roomid", holder.result.content);
			intent.putExtra("searchMsgID", holder.result.messageId);
			intent.putExtra("searchKey", adapter.activity.searchKey);
			adapter.activity.self.startActivity(intent);
			break;
		}
		}
	}
}
