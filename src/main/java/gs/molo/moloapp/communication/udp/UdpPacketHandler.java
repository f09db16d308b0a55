/*
 * Receives datagrams from UdpClient; SessionSender implements it to route voice frames by channel.
 */
package gs.molo.moloapp.communication.udp;

public interface UdpPacketHandler {
    void onPacket(UdpPacket packet);
}
