/*
 * Base class for receivers of a request's outcome: onMessage takes the reply packet, onStatus a
 * numeric status, and payload carries any caller object.
 */
package gs.molo.moloapp.communication.callback;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;

public abstract class PacketCallback
{
    public Object payload;
    private Handler handler;
    public PacketCallback() {}

    public PacketCallback(Handler handler)
    {
        this.handler = handler;
    }

    protected abstract void onMessage(Packet packet);
    protected abstract void onStatus(int statusCode);
}
