package molo.a.room;

import gs.molo.moloapp.database.BaseChatRoom;

import molo.DataStructure.ExtendedChatRoom;
import molo.ser.chat.ContactBase;

/**
 * The chat room of one friend; its folder is named after the friend's moloid.
 */
public final class PersonRoom extends ExtendedChatRoom {

    public PersonRoom(BaseChatRoom room, ContactBase friend) {
        super(room, friend);
        // The friend's numeric moloid as text. It is set after super(), so the base constructor
        // cannot read it yet.
        this.roomKey = String.valueOf(friend.getRoomerMoloID());
    }

    @Override
    protected String getRoomFolder() {
        return "person/";
    }
}
