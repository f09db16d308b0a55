/*
 * Receives each complete TCP packet body, without its 3-byte length prefix.
 */
package gs.molo.moloapp.communication.tcp;

public abstract interface PacketListener
{
    public abstract void onPacket(byte[] data);
}
