package molo.connection;

/**
 * The states of the server connection, numbered from 1.
 */
public final class ConnectionState {
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 2;

    private static final int[] VALUES = {CONNECTED, DISCONNECTED};

    private ConnectionState() {
    }

    public static int[] values() {
        // A copy, so callers can't change the shared array.
        return VALUES.clone();
    }
}
