/*
 * Holds the views of one search result row, the adapter that owns it, and the parsed message it
 * shows.
 */
package molo.main.chat;

import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.DataStructure.MessageInfo;

final class SearchResultHolder {

	SearchResultHolder(ChatSearchAdapter chatSearchAdapter) {
		owner = chatSearchAdapter;
		this.result = null;
	}

	final ChatSearchAdapter owner;
	public FrameLayout itemLayout;
	public TextView lastMsgView;
	public NetworkImageView avatarView;
	public TextView nameView;
	public TextView timeView;
	/**
	 * Set again on every bind by ChatSearchAdapter.getChildView, and read by
	 * SearchResultClickListener. It stays null until the first bind.
	 */
	public MessageInfo result;
}
