package molo.DataStructure;

import molo.DataStructure.chat.MsgExtraInfo;

/**
 * One chat message as the screens and the send and transfer tasks handle it. MessageParser fills
 * it from a stored BaseMessage: messageId is the message id, content the chat room id, status the
 * message type (1 text, 2 picture, 3 voice, 4 file, 6 video, 100 photo paste, 101 sticker, 102
 * contact card, 103 location, 106 call record), msgType the delivery state, readTime the sender's
 * moloid (-1 for a group member), senderName the sender's key, extraData the sender's display
 * name, senderAvatar the text of a text message and extraInfo the attachment of the other types.
 */
public class MessageInfo {
    public long messageId;
    public String content;
    public boolean isRead;
    public long sendTime;
    public int duration;
    public byte msgType;
    /**
     * A byte holds every listed type code up to 106, but a new code above 127 would not fit.
     */
    public byte status;
    public long readTime;
    public String senderName;
    public String extraData;
    public String senderAvatar;
    public MsgExtraInfo extraInfo;
    public boolean isDeleted;
    public int retryCount;
    public int flags;
    public int width;
    public int height;
    public int progress;
    public int downloadState;
}
