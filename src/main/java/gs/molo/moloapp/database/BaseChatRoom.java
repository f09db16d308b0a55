/*
 * A mutable holder for one chat room's stored state, identified by chatRoomID: its text fields,
 * its message and read times, two counters and a notify flag, each with a plain getter and setter.
 * No setter checks its value, so counts can go negative and strings null, and nothing here keeps
 * the counts and times consistent with each other; callers own that.
 */
package gs.molo.moloapp.database;

/**
 * A chat room: last message, read and notify times, message and read counts, the time it
 * sorts by, whether it notifies, its background, the unsent input text and its name.
 */
public class BaseChatRoom {

    /**
     * The only field the one-argument constructor sets; nothing here stops it being null.
     */
    private String chatRoomID;
    private long lastMsgTime;
    private long msgNotifyTime;
    private String lastMsg;
    private long lastReadTime;
    private long readNotifyTime;
    private long myLastReadTime;
    /**
     * msgCount and readCount are plain ints that setters overwrite; no code here increments them
     * or relates one to the other.
     */
    private int msgCount;
    private int readCount;
    private long sortTime;
    /**
     * Defaults to false in both shorter constructors.
     */
    private boolean needNotifyMsg;
    private String background;
    private String inputText;
    private String roomName;

    /**
     * All fields stay at their defaults: times and counts 0, needNotifyMsg false, strings null.
     */
    public BaseChatRoom() {
    }

    /**
     * Sets only the id; every other field keeps the defaults of the no-argument constructor.
     */
    public BaseChatRoom(String chatRoomID) {
        this.chatRoomID = chatRoomID;
    }

    /**
     * Takes all fourteen fields in declaration order; six are long, five String and two int, so
     * swapping two arguments of the same type compiles and stores values in the wrong fields.
     */
    public BaseChatRoom(String chatRoomID, long lastMsgTime, long msgNotifyTime, String lastMsg, long lastReadTime, long readNotifyTime, long myLastReadTime, int msgCount, int readCount, long sortTime, boolean needNotifyMsg, String background, String inputText, String roomName) {
        this.chatRoomID = chatRoomID;
        this.lastMsgTime = lastMsgTime;
        this.msgNotifyTime = msgNotifyTime;
        this.lastMsg = lastMsg;
        this.lastReadTime = lastReadTime;
        this.readNotifyTime = readNotifyTime;
        this.myLastReadTime = myLastReadTime;
        this.msgCount = msgCount;
        this.readCount = readCount;
        this.sortTime = sortTime;
        this.needNotifyMsg = needNotifyMsg;
        this.background = background;
        this.inputText = inputText;
        this.roomName = roomName;
    }

    public String getChatRoomID() {
        return chatRoomID;
    }

    public void setChatRoomID(String chatRoomID) {
        this.chatRoomID = chatRoomID;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getMsgNotifyTime() {
        return msgNotifyTime;
    }

    public void setMsgNotifyTime(long msgNotifyTime) {
        this.msgNotifyTime = msgNotifyTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getReadNotifyTime() {
        return readNotifyTime;
    }

    public void setReadNotifyTime(long readNotifyTime) {
        this.readNotifyTime = readNotifyTime;
    }

    public long getMyLastReadTime() {
        return myLastReadTime;
    }

    public void setMyLastReadTime(long myLastReadTime) {
        this.myLastReadTime = myLastReadTime;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /**
     * Returns the flag as stored; false unless the full constructor or setNeedNotifyMsg set it
     * true.
     */
    public boolean getNeedNotifyMsg() {
        return needNotifyMsg;
    }

    public void setNeedNotifyMsg(boolean needNotifyMsg) {
        this.needNotifyMsg = needNotifyMsg;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

}
