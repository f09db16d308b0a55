/*
 * Opens GroupMemberActivity for the invited group, keyed by the panel's chatroomKey, with request
 * code 102, then closes the panel. The joined group panel builds the same intent.
 */
package molo.main.friend;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.GroupMemberActivity;

/**
 * 群組邀請面板的成員列：加入前先看群組成員
 */
final class ForwardActionHandler implements View.OnClickListener {

	final FriendPopupPanel panel;

	ForwardActionHandler(FriendPopupPanel panel) {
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
