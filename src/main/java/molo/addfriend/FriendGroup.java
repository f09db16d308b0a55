/*
 * A title-only group of the add-friend list, created with type 0.
 */
package molo.addfriend;

/** 好友邀请分组，只显示标题 */
final class FriendGroup extends GroupListItem {
	final AddFriendActivity activity;

	FriendGroup(AddFriendActivity activity, String title, FriendListAdapter adapter) {
		super(0, title, adapter);
		this.activity = activity;
	}
}
