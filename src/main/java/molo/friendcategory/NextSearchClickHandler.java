/*
 * Confirm button of the leave prompt: it dismisses the shared dialog first and then finishes
 * FriendCategorySettingEditActivity without saving.
 */
package molo.friendcategory;

import android.view.View;

/**
 * 未储存离开询问的确定键：放弃修改并离开<br>
 *
 */
final class NextSearchClickHandler implements View.OnClickListener {
	final FriendCategorySettingEditActivity activity;

	NextSearchClickHandler(final FriendCategorySettingEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
