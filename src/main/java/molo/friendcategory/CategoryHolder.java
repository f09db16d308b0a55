/*
 * Caches one category row's views and its category ID as text; ScrollToBottomTask reads this
 * holder from the clicked view's tag.
 */
package molo.friendcategory;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * FriendCategorySettingActivity 分类列表项目的显示元件与其分类ID<br>
 *
 */
final class CategoryHolder {
	final CategorySettingAdapter adapter;
	LinearLayout itemLayout = null;
	TextView nameView = null;
	TextView memberCountView = null;
	/**
	 * Kept as a string, so ScrollToBottomTask parses it into an int before passing it on as the
	 * categoryId extra.
	 */
	String categoryId = "";

	CategoryHolder(final CategorySettingAdapter adapter) {
		this.adapter = adapter;
	}
}
