package gs.molo.moloapp.group;

/**
 * The read times of one member of a chat room: the time of the last message read, and the first
 * and last read times reported for counting readers of messages.
 */
public interface ReadState {
    long getLastReadValue();

    void setLastReadValue(long value);

    /**
     * Boxed, unlike the last read value; the setters take a plain long and never pass null.
     */
    Long getReadStartValue();

    void setReadStartValue(long value);

    Long getReadEndValue();

    void setReadEndValue(long value);

    String getMoloKey();
}
