package gs.molo.moloapp.communication;

/**
 * A server address as it is saved in the preferences (serialized with Gson).
 */
public final class IpAddress {
    /**
     * Gson writes and reads these fields by name, so renaming one makes saved lists unreadable.
     */
    public String host;
    public int port;

    public IpAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
