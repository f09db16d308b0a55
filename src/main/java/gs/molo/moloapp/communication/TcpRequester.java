/*
 * Sends one request over a fresh TCP connection to a random server from its pool, then blocks
 * until woken. The reply comes back on receiveThread through TcpResponseHandler, which stores it
 * in response and calls signal. A TimeoutTask is posted on the same thread after timeoutMs. Calls
 * are serialized on this object, so one request runs at a time.
 */
package gs.molo.moloapp.communication;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import gs.molo.moloapp.communication.tcp.TcpClient;
import gs.molo.moloapp.sync.SyncLock;

public final class TcpRequester extends SyncLock {
    private final String host;
    Packet response;
    private final int timeoutMs;
    private HandlerThread receiveThread;
    private Handler timeoutHandler;
    private ServerAddressPool addressPool;

    public TcpRequester() {
        this.host = "";
        this.response = null;
        this.timeoutMs = 30000;
        this.receiveThread = null;
        this.timeoutHandler = null;
        this.addressPool = new ServerAddressPool();
        this.receiveThread = new HandlerThread("TcpReceiveHandlerThread");
        this.receiveThread.start();
        this.timeoutHandler = new Handler(this.receiveThread.getLooper());
    }

    private Packet doRequest(int requestId, Packet data) {
        synchronized(this) {
            Packet result = null;
            this.response = null;
            // This deadline bounds only the connection wait; the reply wait has its own timeoutMs
            // through TimeoutTask.
            long deadline = SystemClock.elapsedRealtime() + (long)this.timeoutMs;

            try {
                TcpResponseHandler responseHandler = new TcpResponseHandler(this);
                ServerAddress address = this.addressPool.pickRandom();
                TcpClient client = new TcpClient();
                client.attach(this.receiveThread.getLooper(), responseHandler);
                client.connect("", address);

                // wait for the connection until the deadline passes
                for(; !client.isReady() && SystemClock.elapsedRealtime() < deadline; Thread.sleep(100L)) {
                    ;
                }

                // The client did not become ready before the deadline.
                if (!client.isReady()) {
                    client.disconnect();
                    return null;
                }

                Packet request = new Packet();
                // Request layout: one byte of value 70, the two-byte big-endian request id, then
                // the packet's bytes.
                request.writeByteValue(70);
                request.writeRaw(ByteUtils.toBytes(requestId));
                request.writeRaw(data.out.toByteArray());
                client.send(request.out.toByteArray());
                this.timeoutHandler.postDelayed(new TimeoutTask(this), (long)this.timeoutMs);
                this.await();
                // response stays null when the wait ended without a reply, and the method then
                // returns null.
                if (this.response != null) {
                    result = this.response;
                }

                this.response = null;
                client.disconnect();
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, makes the method return null.
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Locks the same object as doRequest's block; Java monitors are reentrant, so the nested lock
     * does not block.
     */
    public final synchronized Packet request(int requestId, Packet data) {
        return this.doRequest(requestId, data);
    }
}
