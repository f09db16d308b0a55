package gs.molo.moloapp.communication.udp;

import java.net.InetSocketAddress;

/**
 * One received datagram: its payload without the length prefix, and where it came from.
 */
public final class UdpPacket {
    /**
     * payload is not set by the constructor and stays null until filled in. Handlers check for
     * null.
     */
    public final int length;
    public final InetSocketAddress address;
    public byte[] payload;

    public UdpPacket(int length, InetSocketAddress address) {
        this.length = length;
        this.address = address;
    }
}
