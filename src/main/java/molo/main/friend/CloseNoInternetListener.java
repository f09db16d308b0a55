/*
 * Opens the joined group's chat room from its panel. It first posts message 11001 with the room
 * key to the data thread, then starts ChatHistoryActivity with request code 3, then clears the
 * panel's avatar and dismisses it.
 */
package molo.main.friend;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.chathistory.ChatHistoryActivity;

/**
 * 已加入群組面板的傳送訊息按鈕：開啟群組聊天室
 */
final class CloseNoInternetListener implements View.OnClickListener {

	final FriendPopupPanel panel;

	CloseNoInternetListener(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(11001, panel.chatroomKey));
		Intent intent = new Intent();
		intent.setClass(panel.activity, ChatHistoryActivity.class);
		// Group rooms open by type, as in the chat list.
		intent.putExtra("type", 4);
		intent.putExtra("roomid", panel.chatroomKey);
		panel.activity.startActivityForResult(intent, 3);
		// The avatar reference is dropped before the dialog closes. The friend send-message and
		// own-profile buttons end with the same two steps.
		panel.avatar = null;
		panel.dialog.dismiss();
	}
}
