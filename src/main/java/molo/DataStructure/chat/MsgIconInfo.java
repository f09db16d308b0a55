package molo.DataStructure.chat;

/**
 * A sticker: iconNumber / 100 is its pack and iconNumber % 100 its place in the pack.
 */
public class MsgIconInfo extends MsgExtraInfo {
    /**
     * Example: 1203 is pack 12, place 3. Places run 0 to 99.
     */
    public int iconNumber;
}
