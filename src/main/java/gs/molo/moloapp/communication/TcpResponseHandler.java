/*
 * Delivers a TCP reply to a waiting TcpRequester: wraps the bytes as a reader Packet, stores it in
 * the requester's response field and wakes it through signal.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.tcp.PacketListener;

final class TcpResponseHandler implements PacketListener {
    final TcpRequester owner;

    TcpResponseHandler(TcpRequester requester) {
        owner = requester;
    }

    @Override
    public final void onPacket(byte[] data) {
        // Stored before signal, so response is already set when the waiting request resumes.
        owner.response = new Packet(data);
        owner.signal();
    }
}
