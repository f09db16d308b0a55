/*
 * Holds the views of one friend invitation row, with the row's room key and moloid kept as strings
 * beside them.
 */
package molo.addfriend;

import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/** 好友邀请列表项目的显示元件与其好友资料 */
final class ViewHolder {
	final FriendListAdapter adapter;
	LinearLayout itemLayout;
	NetworkImageView faceView;
	TextView nicknameView;
	TextView msgView;
	TextView commentView;
	TextView memberNumView;
	String chatroomKey;
	String moloId;

	ViewHolder(FriendListAdapter adapter) {
		this.adapter = adapter;
	}
}
