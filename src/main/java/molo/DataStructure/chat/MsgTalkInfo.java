package molo.DataStructure.chat;

/**
 * The record of a voice call: type 0 and 1 not answered, 2 cancelled or rejected, 3 missed,
 * 4 talked for time milliseconds.
 */
public class MsgTalkInfo extends MsgExtraInfo {
    public int type;
    /**
     * Milliseconds in an int cover calls of up to about 24.8 days.
     */
    public int time;
}
