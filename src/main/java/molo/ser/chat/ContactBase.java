package molo.ser.chat;

/**
 * What a chat room is a room of, a friend or a group, as the lists and the chat show it.
 * getRoomType is 1, 3 or 127 for a person and 2, 4 or 5 for a group; getRoomerMoloID is the
 * friend's moloid.
 */
public interface ContactBase {
    String getChatroomKey();

    long getRoomerMoloID();

    /**
     * Codes 1, 3 and 127 mean a person; 2, 4 and 5 a group.
     */
    byte getRoomType();

    String getRoomName();

    String getImageKey();

    int getRoomMemberCount();

    String getRoomStatus();
}
