/*
 * Opens the chat history for the entry currently loaded in FriendPopupPanel. It reads the panel's
 * chatroomKey, which the last showFriend call set. It first posts message 11001 with that key to
 * the data thread, then starts ChatHistoryActivity with the key as the "roomid" extra, using
 * request code 3. Finally it clears the panel's avatar and dismisses the dialog.
 */
package molo.main.friend;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.chathistory.ChatHistoryActivity;

final class OpenChatHistoryListener implements View.OnClickListener {
	final FriendPopupPanel panel;

	/**
	 * 開啟對話紀錄的點選監聽器
	 * 
	 * @param panel
	 */
	OpenChatHistoryListener(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// The key is read at click time, so it reflects whichever entry the panel showed most
		// recently.
		Message tnote = MessageFactory
				.create(11001,
						panel.chatroomKey);
		OfflineService.appModel.postToDataThread(tnote);

		Intent intent = new Intent();
		intent.setClass(panel.activity, ChatHistoryActivity.class);
		intent.putExtra("roomid", panel.chatroomKey);
		// Started for a result with request code 3, so the host activity's onActivityResult
		// receives the outcome.
		panel.activity.startActivityForResult(intent, 3);
    	// The dialog is closed once the history screen has been launched.
    	panel.avatar = null;
		panel.dialog.dismiss();
	}

}
