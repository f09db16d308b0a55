package molo.connection;

/**
 * Told when the server connection changes; the state is one of the ConnectionState values.
 */
public interface ConnectionStateCallback {
    /**
     * Compare with the ConnectionState constants; 0 is never a state.
     */
    void onConnectionState(int state);
}
