/*
 * Plain record linking a chat room id to a member's moloKey, with three long read markers. It has
 * no logic or validation, so setters accept any value, including null strings.
 */
package gs.molo.moloapp.database;

/**
 * A user of a one-to-one chat room with that user's read times in the room.
 */
public class BaseChatUser {

    /**
     * Boxed so it can be null, unlike the three read markers, which are primitive longs and start
     * at 0 after the no-argument constructor.
     */
    private Long id;
    private String chatroomID;
    private String moloKey;
    private long lastRead;
    private long readStart;
    private long readEnd;

    public BaseChatUser() {
    }

    /**
     * Takes every field in declaration order. lastRead, readStart and readEnd are adjacent long
     * parameters, so swapping two of them compiles without any error.
     */
    public BaseChatUser(Long id, String chatroomID, String moloKey, long lastRead, long readStart, long readEnd) {
        this.id = id;
        this.chatroomID = chatroomID;
        this.moloKey = moloKey;
        this.lastRead = lastRead;
        this.readStart = readStart;
        this.readEnd = readEnd;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChatroomID() {
        return chatroomID;
    }

    public void setChatroomID(String chatroomID) {
        this.chatroomID = chatroomID;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public long getReadStart() {
        return readStart;
    }

    public void setReadStart(long readStart) {
        this.readStart = readStart;
    }

    public long getReadEnd() {
        return readEnd;
    }

    public void setReadEnd(long readEnd) {
        this.readEnd = readEnd;
    }

}
