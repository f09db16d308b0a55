/*
 * Opens FriendCategoryAssignActivity for the panel's friend and then closes the panel. With no
 * friend it returns before building the intent, and the dialog stays open.
 */
package molo.main.friend;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategoryAssignActivity;
import molo.ser.chat.MoloUser;

/**
 * 好友面板的編輯分類按鈕：開啟好友的分類指定畫面
 */
final class CancelTransferListener implements View.OnClickListener {

	final FriendPopupPanel panel;

	final MoloUser friend;

	CancelTransferListener(FriendPopupPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		if (friend == null) {
			return;
		}
		// The friend is passed only by moloid; the category screen receives nothing else about the
		// friend.
		Intent intent = new Intent().setClass(panel.activity, FriendCategoryAssignActivity.class)
				.putExtra("moloid", friend.getMoloid());
		// Request code 7 reloads the tab when the screen closes with result 3.
		panel.activity.startActivityForResult(intent, 7);
		panel.dialog.dismiss();
	}
}
