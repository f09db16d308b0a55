/*
 * Passes each packet from the TCP layer to the SessionSender it was built with, through
 * SessionSender's static dispatchPacket.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.tcp.PacketListener;

final class ForwardingReceiver implements PacketListener {
    final SessionSender transport;

    ForwardingReceiver(SessionSender sender) {
        transport = sender;
    }

    @Override
    public final void onPacket(byte[] data) {
        SessionSender.dispatchPacket(transport, data);
    }
}
