/*
 * Starts CreateFriendCategoryActivity from the category list when the create button is clicked,
 * and waits for its result.
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

/**
 * 开启新增分类画面<br>
 *
 */
final class CreateCategoryClickListener implements View.OnClickListener {
	final FriendCategorySettingActivity activity;

	CreateCategoryClickListener(final FriendCategorySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		// activity.activity is the list screen's self-reference, used as the Intent's context.
		intent.setClass(activity.activity, CreateFriendCategoryActivity.class);
		// Request code 3; the create screen answers with setResult(3) once its category is saved
		// or updated.
		activity.activity.startActivityForResult(intent, 3);
	}
}
