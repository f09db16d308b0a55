/*
 * Runnable that passes one received TCP packet body to a PacketListener on whichever thread runs
 * it; a null listener drops the data, and any exception is handed to ErrorReporter.
 */
package gs.molo.moloapp.communication.tcp;

import gs.molo.moloapp.util.ErrorReporter;

public final class DeliverTask implements Runnable {
    private byte[] data;
    private PacketListener listener;

    public DeliverTask(PacketListener listener, byte[] data)
    {
        this.data = data;
        this.listener = listener;
    }

    public final void run()
    {
        try
        {
            if (listener != null)
                listener.onPacket(data);

        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }
    }
}
