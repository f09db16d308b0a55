package molo.a.room;

import gs.molo.moloapp.database.BaseChatRoom;

import molo.DataStructure.ExtendedChatRoom;
import molo.ser.chat.ContactBase;

/**
 * The chat room of a group; its folder is named after the group id.
 */
public final class GroupRoom extends ExtendedChatRoom {

    public GroupRoom(BaseChatRoom room, ContactBase group) {
        super(room, group);
        // Set after super() returns, so the base constructor cannot read this key yet.
        this.roomKey = group.getChatroomKey();
    }

    @Override
    protected String getRoomFolder() {
        return "group/";
    }
}
