/*
 * Keeps one friend row's views for FriendSelectAdapter together with that row's list position;
 * position starts at 0 and each view field at null until the adapter fills them.
 */
package molo.friendcategory;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * FriendSelectAdapter 好友列表項目的顯示元件與其位置<br>
 *
 */
final class FriendHolder {
	final FriendSelectAdapter adapter;
	FrameLayout itemLayout = null;
	TextView messageView = null;
	FrameLayout selectPanel = null;
	ImageView selector = null;
	NetworkImageView faceView = null;
	TextView nicknameView = null;
	int position = 0;

	FriendHolder(final FriendSelectAdapter adapter) {
		this.adapter = adapter;
	}
}
