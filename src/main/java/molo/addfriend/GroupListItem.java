/*
 * A plain holder of a group's title, type and adapter, set by the constructor without checks.
 */
package molo.addfriend;

/** 加好友页的一个分组：标题、类型(1 会显示好友数)与内容的 adapter */
class GroupListItem {
	int type;
	String title;
	FriendListAdapter adapter;

	GroupListItem(int type, String title, FriendListAdapter adapter) {
		this.type = type;
		this.title = title;
		this.adapter = adapter;
	}
}
