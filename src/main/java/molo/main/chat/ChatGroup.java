package molo.main.chat;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

import molo.DataStructure.ExtendedChatRoom;

/**
 * One group of chat search results. Type 0 holds one ChatListItem per room whose messages match;
 * type 1 holds a single ChatListItem with the rooms whose title matches.
 */
public final class ChatGroup {

	/** 0 lists rooms with matching messages, 1 lists rooms with a matching title. */
	public final int type;

	/** The same value as type, as the row holders read it. */
	public final int mode;

	public final String title;

	public boolean expanded = true;

	final List items;

	public ChatGroup(int type, String title, List items) {
		this.type = type;
		this.mode = type;
		this.title = title;
		this.items = items;
	}

	/** The ChatListItem of each room with matching messages. */
	public final List getFirstItems() {
		return this.items;
	}

	/** The rooms whose title matches. */
	public final List getSecondItems() {
		// The same list as getRooms, meaningful only for type 1 groups.
		return getRooms();
	}

	public final List getRooms() {
		// A type 1 group keeps all its rooms in its single item. An empty items list throws here.
		return ((ChatListItem) this.items.get(0)).rooms;
	}

	public final ExtendedChatRoom getRoomAt(int position) {
		// For type 0 groups, position indexes items, one item per room.
		return ((ChatListItem) this.items.get(position)).room;
	}

	public final LazyList getMatches(int position) {
		return ((ChatListItem) this.items.get(position)).matches;
	}
}
