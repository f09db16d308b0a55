/*
 * Holds the views of one chat list row together with the room it currently shows. The constructor
 * stores only the adapter; every view field and roomData start null and stay that way until the
 * code that fills the holder assigns them.
 */
package molo.main.chat;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import molo.DataStructure.ExtendedChatRoom;

/**
 * Views of one chat list row and the room bound to it.
 */
final class ChatListItemHolder {

	final ChatListAdapter adapter;

	FrameLayout frame;
	CircleLinearLayout multiHeadLayout;
	LinearLayout rightHeadLayout;
	LinearLayout leftHeadLayout;
	NetworkImageView avatarLT;
	NetworkImageView avatarLB;
	NetworkImageView avatarRT;
	NetworkImageView avatarRB;
	NetworkImageView faceView;
	TextView nameView;
	TextView memberCountView;
	ImageView remindIcon;
	TextView lastMsgView;
	TextView timeView;
	Button newsCountButton;
	Button deleteButton;
	FrameLayout maskLayout;
	/**
	 * The room bound to this row, so a handler given the holder can reach the room behind the row.
	 */
	ExtendedChatRoom roomData;

	ChatListItemHolder(ChatListAdapter adapter) {
		this.adapter = adapter;
	}
}
