package molo.main.chat;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

import molo.DataStructure.ExtendedChatRoom;

/**
 * A search result entry: either a room with its matching messages, or a list of rooms.
 */
public final class ChatListItem {

	final ExtendedChatRoom room;

	final LazyList matches;

	final List rooms;

	/**
	 * A room list entry; room and matches stay null.
	 */
	public ChatListItem(List rooms) {
		this.room = null;
		this.matches = null;
		this.rooms = rooms;
	}

	/**
	 * A single room entry with its matches; rooms stays null.
	 */
	public ChatListItem(ExtendedChatRoom room, LazyList matches) {
		this.room = room;
		this.matches = matches;
		this.rooms = null;
	}
}
