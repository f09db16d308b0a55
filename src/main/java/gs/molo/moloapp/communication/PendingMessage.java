package gs.molo.moloapp.communication;

/**
 * One sent channel message, kept with its send time so that it can be resent.
 */
public final class PendingMessage {
    public final int sequence;
    public final byte[] bytes;
    public final long timestamp;

    public PendingMessage(int sequence, byte[] bytes) {
        this.sequence = sequence;
        this.bytes = bytes;
        // The send time is taken here, so build it when the bytes are actually sent.
        this.timestamp = System.currentTimeMillis();
    }
}
