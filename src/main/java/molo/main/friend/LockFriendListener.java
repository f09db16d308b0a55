/*
 * Opens SettingsProfileFieldActivity to edit the friend's display name with request code 6, then
 * closes the panel. With no friend it returns and the dialog stays open.
 */
package molo.main.friend;

import android.content.Intent;
import android.view.View;

import molo.ser.chat.MoloUser;
import molo.setting.SettingsProfileFieldActivity;

/**
 * 好友面板的編輯名字按鈕：開啟好友顯示名稱的編輯畫面
 */
final class LockFriendListener implements View.OnClickListener {

	final FriendPopupPanel panel;

	final MoloUser friend;

	LockFriendListener(FriendPopupPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		if (friend == null) {
			return;
		}
		// originalData carries the current show name and friendName the friend's plain name.
		// isSelf is false here, unlike the own-profile flow.
		Intent intent = new Intent().setClass(panel.activity, SettingsProfileFieldActivity.class)
				.putExtra("originalData", friend.getShowName())
				.putExtra("moloid", friend.getMoloid())
				.putExtra("isSelf", false)
				.putExtra("friendName", friend.getName());
		panel.activity.startActivityForResult(intent, 6);
		panel.dialog.dismiss();
	}
}
