/*
 * Session state parsed from a 16-byte header. Bytes 0-3 hold the big-endian session id. Bytes 4-9
 * and 10-15 hold two addresses, each four IPv4 bytes and a two-byte port. update reads the
 * addresses from a later header, resets the per-attempt flags and drops any connected TcpClient.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.tcp.TcpClient;

import java.util.ArrayList;

public final class Session {
    public TcpClient listener;
    public int sessionId;
    public int sequence;
    public ArrayList pendingSends;
    public long createdAt;
    public long lastActive;
    public boolean sent;
    public boolean closed;
    public boolean timedOut;
    public boolean idle;
    public long updatedAt;
    public byte[] headerBytes;
    public ServerAddress localAddress;
    public ServerAddress remoteAddress;

    public Session(byte[] data) {
        sessionId = 1;
        sequence = 1;
        pendingSends = new ArrayList();
        createdAt = System.currentTimeMillis();
        lastActive = System.currentTimeMillis();
        sent = false;
        closed = false;
        timedOut = false;
        idle = true;
        updatedAt = System.currentTimeMillis();
        // Needs at least 16 bytes of data; copyRange throws on shorter input.
        headerBytes = ByteUtils.copyRange(data, 0, 4);
        // Overwrites the default id of 1 set above.
        sessionId = ByteUtils.toInt(headerBytes[0], headerBytes[1], headerBytes[2], headerBytes[3]);
        localAddress = ServerAddress.fromBytes(ByteUtils.copyRange(data, 4, 6));
        remoteAddress = ServerAddress.fromBytes(ByteUtils.copyRange(data, 10, 6));
    }

    /**
     * Keeps sessionId and headerBytes; only the addresses, the timestamp and the flags change.
     */
    public final void update(byte[] data) {
        if (listener != null) {
            idle = true;
            // The old client is disconnected before it is dropped, so a new one can be opened for
            // the new addresses.
            listener.disconnect();
            listener = null;
        }

        updatedAt = System.currentTimeMillis();
        sent = false;
        closed = false;
        timedOut = false;
        localAddress = ServerAddress.fromBytes(ByteUtils.copyRange(data, 4, 6));
        remoteAddress = ServerAddress.fromBytes(ByteUtils.copyRange(data, 10, 6));
    }
}
