package gs.molo.moloapp.communication.tcp;

/**
 * The steps of a TcpClient connection; DISCONNECT is final.
 */
enum ConnectState {
    /**
     * Declaration order sets ordinal(), so reordering changes any comparison made on it.
     */
    NONE,
    START_CONNECT,
    WAIT_CONNECT,
    WAIT_HANDSHAKE,
    CONNECT_SUCCESS,
    RECIVE_PACKET,
    DISCONNECT
}
