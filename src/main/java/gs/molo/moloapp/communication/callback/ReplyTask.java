/*
 * Hands the outcome of one request to its PacketCallback: reply passes the answering packet,
 * cancel reports status 65534, and run reports 65535 and cancels the request by id in
 * RequestManager2, but only when neither of the others has run first. All three lock the callback,
 * so a reply and the check in run cannot interleave. The replied flag is what stops run from
 * reporting after a reply or a cancel.
 */
package gs.molo.moloapp.communication.callback;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;

public final class ReplyTask implements Runnable {
    public final int sequence;
    public final int requestId;
    private PacketCallback callback;
    /**
     * Set by cancel or reply and read by run, always under the callback's lock.
     */
    private boolean replied = false;
    public ReplyTask(int requestId, int sequence, PacketCallback callback)
    {
        this.sequence = sequence;
        this.requestId = requestId;
        this.callback = callback;
    }

    public final void cancel()
    {
        // With a null callback, cancel, reply and run all do nothing.
        if (callback != null)
            synchronized (callback)
            {
                callback.onStatus(65534);
                replied = true;
            }
    }

    public final void reply(Packet msg)
    {
        if (callback != null)
            synchronized (callback)
            {
                callback.onMessage(msg);
                replied = true;
            }
    }

    public final void run()
    {
        try
        {

            // Runs later than reply or cancel in the normal case, so it acts only if neither has
            // set replied.
            if (callback != null)
                synchronized (callback)
                {
                    // no reply arrived in time: drop the request and report a timeout
                    if (!replied)
                    {
                        RequestManager2.cancel((int)requestId);
                        callback.onStatus(65535);
                    }

                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
