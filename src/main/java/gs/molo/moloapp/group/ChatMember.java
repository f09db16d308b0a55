package gs.molo.moloapp.group;

/**
 * A member of a chat room as the read sync sees it: the read time is the last message read, the
 * first read time the earliest one reported and the notified read time (the read end) the one
 * that messages have been counted as read up to.
 */
public interface ChatMember extends ReadState {

    default long getReadTime() {
        return getLastReadValue();
    }

    default void setReadTime(long time) {
        setLastReadValue(time);
    }

    /**
     * getReadStartValue returns a Long; a null value throws NullPointerException when unboxed
     * here.
     */
    default long getFirstReadTime() {
        return getReadStartValue();
    }

    default void setFirstReadTime(long time) {
        setReadStartValue(time);
    }

    /**
     * Unboxes the same way as getFirstReadTime, and gives the same value as getReadEndTime.
     */
    default long getNotifiedReadTime() {
        return getReadEndValue();
    }

    default void setNotifiedReadTime(long time) {
        setReadEndValue(time);
    }

    default long getReadEndTime() {
        return getReadEndValue();
    }
}
