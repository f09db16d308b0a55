/*
 * Starts a voice chat with the panel's friend through ChatLauncher, then closes the panel dialog.
 */
package molo.main.friend;

import android.view.View;

import molo.ser.chat.MoloUser;
import molo.voice.ChatLauncher;

/**
 * 好友面板的語音按鈕：開啟和好友的語音通話
 */
final class SearchActionHandler implements View.OnClickListener {

	final FriendPopupPanel panel;

	final MoloUser friend;

	SearchActionHandler(FriendPopupPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		// The voice chat is keyed by the friend's moloKey.
		ChatLauncher.launch(panel.activity, friend.getMoloKey());
		panel.dialog.dismiss();
	}
}
