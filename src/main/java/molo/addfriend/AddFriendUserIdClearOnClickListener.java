/*
 * Gives the add-by-ID screen a tap action that empties its search field through the activity's
 * searchInput.
 */
package molo.addfriend;

import android.view.View;

/** 清除ID输入框，文字监听会一并隐藏先前的搜寻结果 */
final class AddFriendUserIdClearOnClickListener implements View.OnClickListener {
	final AddFriendByUserIdActivity activity;

	AddFriendUserIdClearOnClickListener(AddFriendByUserIdActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.searchInput.setText("");
	}
}
