/*
 * Row click handler for FriendSelectAdapter: it toggles the tapped friend in the activity's
 * selection and redraws the list so the highlights and the finish button follow.
 */
package molo.friendcategory;

import android.view.View;

import molo.appc.R;
import molo.ser.chat.MoloUser;

/**
 * FriendClassify 多选显示处理<br>
 *
 */
final class FriendItemClickListener implements View.OnClickListener {

	final FriendSelectAdapter adapter;
	
	FriendItemClickListener(FriendSelectAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 加入多选显示Friend事件<br>
	 * @param v View 操作项目资料
	 */
	@Override
	public final void onClick(final View v) {
		// 抓取目前点击Friend 资料
		FriendHolder holder = (FriendHolder)v.getTag();

		switch (v.getId()) {
		case R.id.ll_list_item: // 多选
			MoloUser user = (MoloUser)adapter.friends.get(holder.position);
			// Removal goes straight to the returned list; the finish button updates when the
			// redraw calls getSelectedFriends again.
			if (adapter.activity.getSelectedFriends().contains(user)) {
				adapter.activity.getSelectedFriends().remove(user);
			} else {
				adapter.activity.addSelectedFriend(user);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
