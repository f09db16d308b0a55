/*
 * Matches requests to replies over the main connection. sendInternal prefixes each request with a
 * two-byte id from SequenceGenerator and posts a SendTask to a single handler thread. Once the
 * SendTask has sent the request, it registers the ReplyTask in pending under that id.
 * dispatchResponse reads the id from an incoming packet and hands the rest to the matching
 * ReplyTask, or returns it when nothing waits for it. The singleton, its thread and the pending
 * map are created on the first send or dispatch.
 */
package gs.molo.moloapp.communication;

import android.os.Handler;
import android.os.HandlerThread;

import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.communication.callback.ReplyTask;

import java.util.HashMap;
import java.util.Iterator;

import molo.appc.OfflineService;

public final class RequestManager2 {
    private static int timeoutMs = 10000;
    static RequestManager2 instance;
    /**
     * Gate for requests sent with fast set; SendTask holds them back until this is true.
     */
    static boolean fastSend;
    /**
     * Request id to ReplyTask; each access synchronizes on the map itself.
     */
    HashMap pending;
    private HandlerThread timeoutThread;
    Handler timeoutHandler;

    public static Packet dispatchResponse(Packet packet) {
        if (instance == null) {
            instance = createInstance();
        }

        // the first two bytes carry the id of the request being answered
        int requestId = packet.readChar();
        // readChar already yields 0 to 65535, so the mask leaves the value unchanged; ids from
        // SequenceGenerator stay within 1 to 60000.
        requestId &= '\uffff';
        Packet payload = new Packet(packet.readRemaining());

        synchronized(instance.pending) {
            if (!instance.pending.containsKey(requestId)) {
                // Returns the payload when no request waits for this id, so the caller can treat
                // it as unsolicited. Returns null when a ReplyTask took it.
                return payload;
            } else {
                ((ReplyTask)instance.pending.remove(requestId)).reply(payload);
                return null;
            }
        }
    }

    public static void cancelAll() {
        RequestManager2 current = instance;
        if (current == null) {
            return;
        }

        synchronized(current.pending) {
            Iterator iterator = instance.pending.values().iterator();

            while(iterator.hasNext()) {
                ReplyTask task = (ReplyTask)iterator.next();
                // Tasks are cancelled but stay in pending.
                task.cancel();
            }

        }
    }

    public static void cancel(int sequence) {
        // Needs instance to exist; unlike send and dispatchResponse, it does not create it.
        synchronized(instance.pending) {
            if (instance.pending.containsKey(sequence)) {
                instance.pending.remove(sequence);
            }

        }
    }

    public static void send(Packet packet, PacketCallback callback) {
        send(packet, callback, timeoutMs, true);
    }

    public static void send(Packet packet, PacketCallback callback, int timeout) {
        send(packet, callback, timeout, true);
    }

    public static void send(Packet packet, PacketCallback callback, int timeout, boolean useFast) {
        // With no connection the channel is null, and sendInternal then cancels the task at once.
        sendInternal(OfflineService.connection == null ? null : OfflineService.connection.getChannel(), packet, callback, timeout, useFast);
    }

    public static void send(Channel channel, Packet packet, PacketCallback callback) {
        // Uses a 30000 ms timeout in place of the default 10000.
        sendInternal(channel, packet, callback, 30000, true);
    }

    private static void sendInternal(Channel channel, Packet packet, PacketCallback callback, int timeoutMs, boolean fast) {
        if (instance == null) {
            instance = createInstance();
        }

        int requestId = SequenceGenerator.nextId();
        ReplyTask task = new ReplyTask(requestId, timeoutMs, callback);
        Packet wrapped = new Packet();
        // Ids are at most 60000, so the value fits the two-byte header; the short cast and
        // writeShort keep the same 16 bits.
        wrapped.writeShort((short)task.requestId);
        wrapped.writeRaw(packet.out.toByteArray());
        if (OfflineService.connection == null) {
            task.cancel();
        } else {
            if (!OfflineService.connection.isConnected()) {
                OfflineService.connection.setEnabled(true);
                // Asks a disconnected connection to reconnect; the SendTask then waits for it.
                OfflineService.connection.setConnecting(true);
            }

            // Captures the current connection status so the SendTask can give up if it changes
            // before sending.
            instance.timeoutHandler.post(new SendTask(channel, wrapped.out.toByteArray(), task, timeoutMs, fast, OfflineService.instance.getConnectionStatus()));
        }
    }

    public static synchronized void setFastSend(boolean useFast) {
        fastSend = useFast;
    }

    public static synchronized boolean isFastSend() {
        return fastSend;
    }

    /**
     * Requests that wait for fast sending go out only once the login has turned it on.
     */
    public static synchronized boolean isLoggedIn() {
        return fastSend;
    }

    private static RequestManager2 createInstance() {
        // Resets the default timeout used by the two-argument send.
        timeoutMs = 10000;
        RequestManager2 manager = new RequestManager2();
        manager.timeoutThread = new HandlerThread("RequestMissionTimeoutThread");
        manager.timeoutThread.start();
        manager.timeoutHandler = new Handler(manager.timeoutThread.getLooper());
        manager.pending = new HashMap();
        return manager;
    }
}
