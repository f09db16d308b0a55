package molo.choosemember;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsFriendsActivity;

/**
 * Manage button: opens the friend settings (automatic adding, hidden and blocked lists).
 */
final class ManageFriendClickListener implements View.OnClickListener {
	final EditMemberActivity activity;

	ManageFriendClickListener(EditMemberActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.thisActivity, SettingsFriendsActivity.class);
		// Request code 1; the result comes back to thisActivity's onActivityResult.
		activity.thisActivity.startActivityForResult(intent, 1);
	}
}
