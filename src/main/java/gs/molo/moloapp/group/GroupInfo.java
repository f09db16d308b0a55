package gs.molo.moloapp.group;

/**
 * A member of a chat room as the message sync sees it: when it last read the room.
 */
public interface GroupInfo extends ReadState {

    /**
     * The same value ChatMember gives as getReadTime; both read getLastReadValue.
     */
    default long getLastReadTime() {
        return getLastReadValue();
    }
}
