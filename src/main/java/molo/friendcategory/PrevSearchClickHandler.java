/*
 * Cancel button of the leave prompt: it only dismisses the shared dialog, so the reorder screen
 * stays open with its changes.
 */
package molo.friendcategory;

import android.view.View;

/**
 * 未储存离开询问的取消键：留在编辑画面<br>
 *
 */
final class PrevSearchClickHandler implements View.OnClickListener {
	final FriendCategorySettingEditActivity activity;

	PrevSearchClickHandler(final FriendCategorySettingEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.dialog.dismiss();
	}
}
