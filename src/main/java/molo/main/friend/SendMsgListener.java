/*
 * Opens GroupMemberActivity for the joined group, keyed by the panel's chatroomKey, with request
 * code 102, then closes the panel.
 */
package molo.main.friend;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.GroupMemberActivity;

/**
 * 已加入群組面板的成員列：開啟群組成員畫面
 */
final class SendMsgListener implements View.OnClickListener {

	final FriendPopupPanel panel;

	SendMsgListener(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(panel.activity, GroupMemberActivity.class);
		intent.putExtra("groupid", panel.chatroomKey);
		panel.activity.startActivityForResult(intent, 102);
		panel.dialog.dismiss();
	}
}
