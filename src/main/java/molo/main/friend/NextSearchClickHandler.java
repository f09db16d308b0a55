/*
 * Opens SettingsProfileActivity from the user's own info panel, then clears the panel's avatar and
 * dismisses the dialog. It shares request code 6 with the friend name editor.
 */
package molo.main.friend;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileActivity;

/**
 * 自己的資訊面板：開啟個人資料設定
 */
final class NextSearchClickHandler implements View.OnClickListener {

	final FriendPopupPanel panel;

	NextSearchClickHandler(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(panel.activity, SettingsProfileActivity.class);
		// Request code 6 is the contact detail result in MainActivity.
		panel.activity.startActivityForResult(intent, 6);
		panel.avatar = null;
		panel.dialog.dismiss();
	}
}
