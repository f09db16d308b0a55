/*
 * Smoothly scrolls the reorder screen's list so that a tapped category row comes into view,
 * instead of jumping to it.
 */
package molo.friendcategory;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点选分类项目时将它捲入画面<br>
 *
 */
final class ListScrollHandler implements AdapterView.OnItemClickListener {
	final FriendCategorySettingEditActivity activity;

	ListScrollHandler(final FriendCategorySettingEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Reads the activity's listView field, so that field must be set before any row can be
		// tapped.
		activity.listView.smoothScrollToPosition(position);
	}
}
