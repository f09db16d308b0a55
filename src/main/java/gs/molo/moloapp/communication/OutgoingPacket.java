package gs.molo.moloapp.communication;

/**
 * A request written field by field and sent with PacketSender.
 */
public final class OutgoingPacket {
    /**
     * PacketSender reads this field directly when it sends the request.
     */
    final Packet packet = new Packet();

    public final void writeByte(int value) {
        packet.writeByteValue(value);
    }

    public final void writeInt(int value) {
        packet.writeInt(value);
    }
}
