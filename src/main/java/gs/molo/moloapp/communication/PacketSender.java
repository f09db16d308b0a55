package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Sends a request on the main channel through RequestManager2; the callback gets the reply or a
 * status after the timeout.
 */
public final class PacketSender {

    /**
     * Returns nothing: the reply, or a status once timeoutMs has passed, reaches only the
     * callback.
     */
    public static void send(Packet packet, PacketCallback callback, int timeoutMs) {
        RequestManager2.send(packet, callback, timeoutMs);
    }

    /**
     * Sends the wrapped Packet, so it behaves exactly like the Packet overload.
     */
    public static void send(OutgoingPacket packet, PacketCallback callback, int timeoutMs) {
        RequestManager2.send(packet.packet, callback, timeoutMs);
    }
}
