/*
 * Opens EditFriendCategoryActivity for the tapped category row, reading the row's CategoryHolder
 * from the view tag and passing its ID as the int extra "categoryId".
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

/**
 * 点选分类：开启该分类的编辑画面<br>
 *
 */
final class ScrollToBottomTask implements View.OnClickListener {
	final CategorySettingAdapter adapter;

	ScrollToBottomTask(final CategorySettingAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v) {
		CategoryHolder holder = (CategoryHolder) v.getTag();
		Intent intent = new Intent();
		intent.setClass(adapter.activity.activity, EditFriendCategoryActivity.class);
		intent.putExtra("categoryId", Integer.parseInt(holder.categoryId));
		// Request code 1; the edit screen sets result 3 after a save, and the list screen reloads
		// in onResume whatever the result.
		adapter.activity.activity.startActivityForResult(intent, 1);
	}
}
