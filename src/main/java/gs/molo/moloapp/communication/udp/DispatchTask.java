/*
 * Runnable that passes one received UdpPacket to a UdpPacketHandler on the thread of the Handler
 * it is posted to; a null handler drops it, and exceptions go to ErrorReporter.
 */
package gs.molo.moloapp.communication.udp;

import gs.molo.moloapp.util.ErrorReporter;

public final class DispatchTask implements Runnable {
    private UdpPacket packet;
    private UdpPacketHandler listener;

    public DispatchTask(UdpPacketHandler listener, UdpPacket plain)
    {
        this.packet = plain;
        this.listener = listener;
    }

    public final void run()
    {
        try
        {
            if (this.listener != null)
                this.listener.onPacket(this.packet);

        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }
    }
}
