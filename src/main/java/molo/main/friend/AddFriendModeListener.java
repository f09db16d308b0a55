/*
 * Starts a voice chat with the panel's friend through ChatLauncher, keyed by the friend's moloKey,
 * then closes the panel. With no friend it does nothing and leaves the dialog open.
 */
package molo.main.friend;

import android.view.View;

import molo.ser.chat.MoloUser;
import molo.voice.ChatLauncher;

/**
 * 語音按鈕最後掛上的監聽器：有好友時開啟語音通話(群組面板沒有好友，也不顯示語音按鈕)
 */
final class AddFriendModeListener implements View.OnClickListener {

	final FriendPopupPanel panel;

	final MoloUser friend;

	AddFriendModeListener(FriendPopupPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		if (friend == null) {
			return;
		}
		ChatLauncher.launch(panel.activity, friend.getMoloKey());
		panel.dialog.dismiss();
	}
}
