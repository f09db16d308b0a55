package gs.molo.moloapp.communication;

/**
 * What SessionSender tells the application about its connection; it calls these on its session
 * thread.
 */
public abstract class ConnectionCallback {

    /**
     * The connection was closed for good (close without reconnecting): the server list is kept
     * for the next start.
     */
    public abstract void saveIpList();

    /**
     * True once a server session is established, false when an established one is lost.
     */
    public abstract void onNetworkState(boolean connected);

    /**
     * A lost connection came back and the server resumed the same session.
     */
    public abstract void onRetry();

    /**
     * The server started a new session, so the channels and requests of the old one are void.
     */
    public abstract void resetConnection();
}
