/*
 * Opens the chat room with the panel's friend. It posts 11001 with the room key, then starts
 * ChatHistoryActivity with only the "roomid" extra and request code 3, then clears the avatar and
 * closes the panel.
 */
package molo.main.friend;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.chathistory.ChatHistoryActivity;

/**
 * 好友面板的傳送訊息按鈕：開啟和好友的聊天室
 */
final class TitleClickListener implements View.OnClickListener {

	final FriendPopupPanel panel;

	TitleClickListener(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(11001, panel.chatroomKey));
		Intent intent = new Intent();
		intent.setClass(panel.activity, ChatHistoryActivity.class);
		intent.putExtra("roomid", panel.chatroomKey);
		panel.activity.startActivityForResult(intent, 3);
		panel.avatar = null;
		panel.dialog.dismiss();
	}
}
