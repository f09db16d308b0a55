/*
 * Opens FriendClassifyActivity from whichever activity it is given; the answer reaches that
 * activity's onActivityResult with request code 1.
 */
package molo.friendcategory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 开启好友多选画面，选好的好友由回传码 99 通知呼叫的画面<br>
 *
 */
final class AddMemberClickListener implements View.OnClickListener {
	final Activity activity;

	AddMemberClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		intent.setClass(activity, FriendClassifyActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
