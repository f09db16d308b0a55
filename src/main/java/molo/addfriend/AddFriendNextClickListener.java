/*
 * Handles the next-step button after a user has been found by ID. If that user is already a
 * friend, it returns result code 2 to the caller with type 1 and the user's moloid, then finishes.
 * Otherwise it opens the self-introduction screen under request code 2.
 */
package molo.addfriend;

import android.content.Intent;
import android.view.View;

/** 根据用户ID查找好友页的下一步监听 */
final class AddFriendNextClickListener implements View.OnClickListener {

	final AddFriendByUserIdActivity activity;

	AddFriendNextClickListener(AddFriendByUserIdActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View v) {
		// 判断是否是好友
		if (activity.alreadyFriend) {// 是好友直接返回
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.putExtra("moloid", activity.foundFriend.getMoloid());
			activity.self.setResult(2, intent);
			activity.self.finish();
		} else {// 不是好友需要发验证消息
			Intent intent = new Intent();
			intent.setClass(activity.self, AddFriendBySelfIntroductionActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("name", activity.foundFriend.getShowName());
			intent.putExtra("moloID", activity.foundFriend.getMoloid());
			// The key sent as moloKey is the activity's pendingId, not a value read from
			// foundFriend.
			intent.putExtra("moloKey", activity.pendingId);
			activity.self.startActivityForResult(intent, 2);
		}
	}

}
