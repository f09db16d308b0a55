/*
 * Plain holder for one chat message. Setters store any value, and nothing limits status, msgType
 * or readCount beyond their Java types. msgID, sendTime, msgType, status and readCount are
 * primitives that start at 0, while chatRoomID, senderID and content can be null.
 */
package gs.molo.moloapp.database;

/**
 * A chat message: its id, room, type, sender key, content (text or attachment JSON), delivery
 * status, send time and how many members have read it.
 */
public class BaseMessage {

    /**
     * A primitive, so a message that was never given an id has msgID 0 rather than null.
     */
    private long msgID;
    private String chatRoomID;
    private byte msgType;
    private String senderID;
    /**
     * Either the text of the message or attachment JSON. The class does not parse or check which
     * of the two it holds.
     */
    private String content;
    private byte status;
    private long sendTime;
    private int readCount;

    public BaseMessage() {
    }

    /**
     * senderID and content are adjacent String parameters, so passing them in swapped order
     * compiles without error and stores the sender in content.
     */
    public BaseMessage(long msgID, String chatRoomID, byte msgType, String senderID, String content, byte status, long sendTime, int readCount) {
        this.msgID = msgID;
        this.chatRoomID = chatRoomID;
        this.msgType = msgType;
        this.senderID = senderID;
        this.content = content;
        this.status = status;
        this.sendTime = sendTime;
        this.readCount = readCount;
    }

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public String getChatRoomID() {
        return chatRoomID;
    }

    public void setChatRoomID(String chatRoomID) {
        this.chatRoomID = chatRoomID;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

}
