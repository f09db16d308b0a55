package molo.DataStructure.chat;

/**
 * A notice from the server (message type 0). The chat shows the stored content itself, so it
 * carries no fields.
 */
public class MsgSystemInfo extends MsgExtraInfo {
}
