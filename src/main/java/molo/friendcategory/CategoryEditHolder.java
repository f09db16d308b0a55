/*
 * Keeps the name label and delete button of one category row, together with the
 * CategoryEditAdapter it was built with, so listeners can reach back to it.
 */
package molo.friendcategory;

import android.widget.Button;
import android.widget.TextView;

/**
 * FriendCategorySettingEditActivity 分类项目的显示元件<br>
 *
 */
final class CategoryEditHolder {
	final CategoryEditAdapter adapter;
	TextView textView = null;
	Button deleteButton = null;

	CategoryEditHolder(final CategoryEditAdapter adapter) {
		this.adapter = adapter;
	}
}
