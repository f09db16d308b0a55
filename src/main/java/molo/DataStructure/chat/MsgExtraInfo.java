package molo.DataStructure.chat;

/**
 * The attachment of a message other than plain text. It travels and is stored as the JSON of its
 * subclass, which MessageParser picks from the message type.
 */
public abstract class MsgExtraInfo {
}
