package gs.molo.moloapp.communication;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.communication.tcp.TcpClient;
import gs.molo.moloapp.communication.udp.UdpClient;
import gs.molo.moloapp.communication.udp.UdpPacket;
import gs.molo.moloapp.communication.udp.UdpPacketHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import molo.connection.ConnectionState;
import molo.connection.ConnectionStateCallback;

/**
 * Carries the channels over one TcpClient connection to a chat server, keeps the server session
 * across reconnects and relays voice frames over UDP. All connection state changes on its session
 * thread.
 *
 * Wire form (the stand-in server speaks the same). Numbers are big-endian unless said otherwise.
 * TCP frame: [length 3][body]. The client gathers the 3 length bytes over as many reads as they
 * take. On accept the server sends one frame of 4 bytes (not read);
 * only then does the client speak, and every later body starts with a type byte.
 * Client to server:
 *   0 PING    [0]                             after 30 s without writing; 90 s without any frame
 *                                             read drops the connection and a new one resumes
 *   1 SESSION [1][session id 4]               first frame; 0 asks for a new session, else resume
 *   2 OPEN    [2][channel 2]                  (re)starts that channel's seqs at 1 both ways
 *   3 DATA    [3][channel 2][seq 2][payload]
 *   4 RESEND  [4][channel 2][seq 2]           after a resume, per open channel: next seq expected
 *   5 CLOSE   [5][channel 2]
 * Server to client:
 *   0 PONG    [0]                             answers each PING
 *   1 SESSION [1][session id 4][client address 6][voice relay address 6]; an address is 4 IPv4
 *             bytes and a port 2. The id asked for resumes (channels stay open); any other id,
 *             never 0, is a new session: the client resets every channel and sends OPEN for each
 *   2 OPENED  [2][channel 2]                  answers OPEN
 *   3 DATA    [3][channel 2][seq 2][payload]
 *   4 RESEND  [4][channel 2][seq 2]           after a resume, per open channel: next seq expected;
 *                                             the client sends its kept DATA from that seq again
 *   5 CLOSED  [5][channel 2]
 *   6 ERROR   [6][channel 2][message string]  on the main channel: new session (voice: reset)
 *   7 SERVERS [7][address 6]...               more servers to connect to
 * Seqs count 1..60000 per channel and direction, then 1 again; a DATA whose seq is not the one
 * expected is dropped. Nothing is acknowledged on this layer (a dropped connection keeps the
 * session; RESEND recovers), and DATA is sent only once OPENED has come.
 * The main channel's id is AppConfig.port until the login reply (8,3,1) names the service's;
 * the voice channel is 41000. A main-channel payload is [request id 2][body] (RequestManager2):
 * ids count 1..60000; a reply carries the request's id and a body that starts with the request's
 * code bytes (group, command, ...), and the server pushes with id 0. Inside bodies (Packet):
 * byte 1, char 2, long48 6, and int 4 and long 8 little-endian; string = [byte count 2]
 * [UTF-16LE], bytes = [count 2][bytes]. The 4 bytes of the session id are the encrypt key of the login.
 * Voice datagrams (UdpClient: [length 4][payload]) go to the relay address as
 * [session id 4][channel 2][group id string][frame] and come back as [channel 2][frame].
 * TcpRequester's one-shot is [70][request id 2][data] on a connection of its own, after the
 * 4-byte frame; the first frame back is the answer.
 */
public final class SessionSender implements Handler.Callback, UdpPacketHandler {
    /**
     * Milliseconds. 10 s to get a ready socket, 3 s between automatic retries, a PING after 30 s
     * without writing, and a drop after 90 s without reading.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int RETRY_DELAY = 3000;
    private static final int PING_INTERVAL = 30000;
    private static final int READ_TIMEOUT = 90000;
    /**
     * Message codes for the session thread's handler.
     */
    private static final int TICK = 0;
    private static final int OPEN = 1;
    private static final int CLOSE_CHANNEL = 2;
    private static final int CLOSE = 3;
    private static final int END = 4;

    private final ServerAddressPool servers;
    /**
     * Maps a channel id to its Channel. Other threads register and remove channels, so every
     * access holds the map's lock.
     */
    private final HashMap channels;
    private final HandlerThread thread;
    private final Handler handler;
    private ConnectionCallback callback;
    private ConnectionStateCallback stateCallback;
    private volatile Channel mainChannel;
    private volatile TcpClient client;
    /**
     * Set once the socket is ready and the SESSION frame has gone out. Both send paths write only
     * while it is set.
     */
    private volatile boolean ready;
    private ServerAddress address;
    private volatile Session session;
    private UdpClient udp;
    private volatile boolean voiceMode;
    private volatile boolean connected;
    private volatile boolean enabled;
    private volatile boolean connecting;
    private volatile boolean autoReconnect;
    private volatile boolean networkAvailable;
    /**
     * Time of the last drop; the automatic retry delay counts from here.
     */
    private long droppedAt;
    /**
     * Goes up by one each time a session ends.
     */
    private volatile int status;

    public SessionSender() {
        servers = new ServerAddressPool();
        channels = new HashMap();
        enabled = true;
        networkAvailable = true;
        thread = new HandlerThread("SessionThread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        // Starts the 500 ms tick loop, which drives connecting, handshake timeouts, pings and read
        // timeouts.
        handler.sendEmptyMessage(TICK);
    }

    /**
     * Called on the session thread by the ForwardingReceiver of the current TcpClient.
     */
    static void dispatchPacket(SessionSender sender, byte[] data) {
        sender.receive(data);
    }

    public final void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Told CONNECTED when a session comes up and DISCONNECTED when an established one is lost.
     */
    public final void setStateCallback(ConnectionStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * Replaces the built-in server addresses with the saved list (NetworkCallback.saveIpList);
     * a null or empty list leaves them.
     */
    public final void setServers(IpAddress[] list) {
        if (list != null && list.length > 0) {
            servers.clear();
            for (int i = 0; i < list.length; i++) {
                servers.addAddress(list[i].host, list[i].port);
            }
        }
    }

    public final void setAutoReconnect(boolean on) {
        autoReconnect = on;
    }

    public final void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Asks for a connection attempt at once instead of after the retry delay.
     */
    public final void setConnecting(boolean on) {
        connecting = on;
    }

    public final void setNetworkAvailable(boolean on) {
        networkAvailable = on;
        if (on) {
            // The network is back, so the next tick connects without waiting out the retry delay.
            connecting = true;
        }
    }

    public final void setConnected(boolean on) {
        connected = on;
    }

    /**
     * True while a session is up and the main channel is open on it.
     */
    public final boolean isConnected() {
        // Read once so the check and the call use the same channel.
        Channel main = mainChannel;
        return connected && main != null && main.isConnected();
    }

    public final boolean isOnline() {
        return networkAvailable && isConnected();
    }

    /**
     * Changes whenever a session ends, so work queued for the old one can tell.
     */
    public final int getStatus() {
        return status;
    }

    /**
     * Null while there is no session.
     */
    public final byte[] getEncryptKey() {
        Session current = session;
        return current == null ? null : current.headerBytes;
    }

    public final ArrayList getServerList() {
        return servers.copy();
    }

    public final Channel getChannel() {
        return mainChannel;
    }

    /**
     * Adds the channel; the first one registered is the main channel. It is opened when the
     * session comes up.
     */
    public final void registerChannel(Channel channel) {
        synchronized (channels) {
            // Puts only when another object holds the id; the same channel registered twice is
            // left as it is.
            if (channels.get(channel.getId()) != channel) {
                channels.put(channel.getId(), channel);
            }
            if (mainChannel == null) {
                mainChannel = channel;
            }
        }
        // A channel that is already open is not opened again.
        if (!channel.isConnected()) {
            handler.obtainMessage(OPEN, channel).sendToTarget();
        }
    }

    public final void openChannel(Channel channel) {
        synchronized (channels) {
            channels.put(channel.getId(), channel);
        }
        handler.obtainMessage(OPEN, channel).sendToTarget();
    }

    public final void register(Channel channel) {
        openChannel(channel);
    }

    public final void connect(Channel channel) {
        openChannel(channel);
    }

    /**
     * Detaches the channel at once and tells the server under the id it has now.
     */
    public final void removeChannel(Channel channel) {
        int id = channel.getId();
        synchronized (channels) {
            // Removes the entry only if it still holds this channel, so a newer channel under the
            // same id stays.
            if (channels.get(id) == channel) {
                channels.remove(id);
            }
        }
        channel.detach();
        handler.obtainMessage(CLOSE_CHANNEL, id, 0).sendToTarget();
    }

    public final void removeListener(Channel channel) {
        removeChannel(channel);
    }

    /**
     * With reconnect the connection is dropped and made again at once, resuming the session;
     * without, the session ends for good and the server list is saved.
     */
    public final void close(boolean reconnect) {
        handler.obtainMessage(CLOSE, reconnect ? 1 : 0, 0).sendToTarget();
    }

    /**
     * Ends the session for the given reason; with renew a new session is started at once, else
     * the connection stays closed.
     */
    public final void notifyDisconnect(String reason, boolean renew) {
        handler.obtainMessage(END, renew ? 1 : 0, 0, reason).sendToTarget();
    }

    public final void handleError(String error, boolean renew) {
        notifyDisconnect(error, renew);
    }

    public final void showAlert(String message, boolean renew) {
        notifyDisconnect(message, renew);
    }

    /**
     * Sends one channel message, already in Channel's [channel][seq][data] form. Without a ready
     * connection it is dropped; the channel keeps it for a resend.
     */
    public final void send(int channelId, byte[] packet) {
        TcpClient current = client;
        if (current != null && ready) {
            // 3 is the DATA type byte in front of the channel frame.
            current.send(ByteUtils.concat(new byte[]{3}, packet));
        }
    }

    /**
     * Sends one voice frame for the group to the relay address of the session.
     */
    public final void send(int channelId, String groupId, byte[] frame) {
        Session current = session;
        UdpClient relay = udp;
        // Silently dropped unless voice mode is on, the UDP socket exists and there is a session,
        // which supplies the relay address.
        if (voiceMode && relay != null && current != null) {
            Packet packet = new Packet();
            // Relay form: [session id 4][channel 2][group id][frame].
            packet.writeRaw(current.headerBytes);
            packet.writeShort(channelId);
            packet.writeTruncatedString(groupId);
            packet.writeRaw(frame);
            relay.send(packet.toByteArray(), current.remoteAddress.host, current.remoteAddress.getPort());
        }
    }

    /**
     * The UDP socket is made on the first call; while voice mode is off its traffic is ignored.
     */
    public final synchronized void setVoiceMode(boolean on) {
        if (on && udp == null) {
            UdpClient relay = new UdpClient();
            // Datagrams are delivered on the session thread's looper.
            relay.attach(thread.getLooper(), this);
            relay.start2();
            udp = relay;
        }
        voiceMode = on;
    }

    @Override
    public final void onPacket(UdpPacket packet) {
        // The payload needs at least the 2-byte channel id.
        if (!voiceMode || packet.payload == null || packet.payload.length < 2) {
            return;
        }
        Channel channel = findChannel(ByteUtils.toShort(packet.payload[0], packet.payload[1]));
        if (channel != null) {
            // Everything after the channel id is the frame.
            channel.onData(ByteUtils.copyRange(packet.payload, 2, packet.payload.length - 2));
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TICK:
                tick();
                // Re-posts itself, so the tick runs every 500 ms for as long as the thread lives.
                handler.sendEmptyMessageDelayed(TICK, 500L);
                break;
            case OPEN:
                // without a session every channel is opened when one comes up
                if (session != null) {
                    // 2 is the OPEN type byte.
                    sendControl(ByteUtils.concat(new byte[]{2}, ((Channel) msg.obj).getIdBytes()));
                }
                break;
            case CLOSE_CHANNEL:
                // 5 is CLOSE. Without a ready connection it waits in the session's pending list;
                // without a session it is dropped.
                sendControl(ByteUtils.concat(new byte[]{5}, ByteUtils.toBytes(msg.arg1)));
                break;
            case CLOSE:
                if (msg.arg1 == 1) {
                    // The session is kept, so the next tick reconnects and asks to resume it.
                    drop();
                    connecting = true;
                } else {
                    closeForGood();
                }
                break;
            case END:
                Log.i("SessionSender", "disconnect: " + msg.obj);
                if (msg.arg1 == 1) {
                    // drop runs before forgetSession, so the disconnect is reported first. With
                    // the session gone, the next SESSION frame asks for id 0, which means a new
                    // session.
                    drop();
                    forgetSession();
                    connecting = true;
                } else {
                    closeForGood();
                }
                break;
        }
        return true;
    }

    private Channel findChannel(int id) {
        synchronized (channels) {
            return (Channel) channels.get(id);
        }
    }

    private Channel[] allChannels() {
        synchronized (channels) {
            Channel[] result = new Channel[channels.size()];
            channels.values().toArray(result);
            return result;
        }
    }

    private void tick() {
        long now = System.currentTimeMillis();
        TcpClient current = client;
        if (current == null) {
            // With no connection: connect only when enabled and the network is up. Connect at once
            // if asked; otherwise, with autoReconnect, once RETRY_DELAY has passed since the last
            // drop.
            if (enabled && networkAvailable && (connecting || (autoReconnect && now - droppedAt >= RETRY_DELAY))) {
                startConnect();
            }
            return;
        }

        if (!ready) {
            if (current.isReady()) {
                ready = true;
                Session old = session;
                // The first frame is SESSION: the old id to resume, or 4 zero bytes to ask for a
                // new session.
                current.send(ByteUtils.concat(new byte[]{1}, old == null ? new byte[4] : old.headerBytes));
            } else if (now - current.connectTime > CONNECT_TIMEOUT) {
                // an address that does not answer is tried no more while others remain
                if (servers.size() > 1) {
                    // The guard keeps at least one address in the pool.
                    servers.remove(address);
                }
                drop();
            }
            return;
        }

        // A closed socket or 90 s without any frame drops the connection. The session is kept for
        // a resume.
        if (!current.isReady() || now - current.lastReadTime > READ_TIMEOUT) {
            if (session != null) {
                // True means the socket was still up, so the cause was the read timeout.
                session.timedOut = current.isReady();
            }
            drop();
        } else if (now - current.lastWriteTime > PING_INTERVAL) {
            // 0 is PING.
            current.send(new byte[]{0});
        }
    }

    private void startConnect() {
        // Cleared first so that one request leads to one attempt.
        connecting = false;
        address = servers.pickRandom();
        TcpClient current = new TcpClient();
        current.attach(thread.getLooper(), new ForwardingReceiver(this));
        current.connect("", address);
        // ready is cleared before the new client is published, so nothing is sent on it before
        // SESSION.
        ready = false;
        client = current;
    }

    private void sendControl(byte[] frame) {
        TcpClient current = client;
        // Control frames go out only on an established session. Until then they wait in the
        // session and are sent on resume.
        if (current != null && ready && connected) {
            current.send(frame);
        } else if (session != null) {
            session.pendingSends.add(frame);
        }
    }

    /**
     * Loses the TCP connection but keeps the session, so the next connection can resume it.
     */
    private void drop() {
        TcpClient current = client;
        // The field is cleared before disconnecting so other threads stop writing to this client.
        client = null;
        ready = false;
        if (current != null) {
            current.disconnect();
        }
        droppedAt = System.currentTimeMillis();
        if (session != null) {
            // Marks the session as having no connection until a SESSION reply comes.
            session.idle = true;
        }
        // Callbacks fire only if a session was up, so a failed connection attempt reports nothing.
        if (connected) {
            connected = false;
            if (callback != null) {
                callback.onNetworkState(false);
            }
            if (stateCallback != null) {
                stateCallback.onConnectionState(ConnectionState.DISCONNECTED);
            }
        }
    }

    /**
     * The session is void: its channels are lost and start over, and its requests are cancelled.
     */
    private void forgetSession() {
        if (session == null) {
            return;
        }
        session = null;
        status++;
        Channel[] all = allChannels();
        for (int i = 0; i < all.length; i++) {
            all[i].detach();
            // Set before onClosed: 0 after OPENED, 1 when the session is void, 2 when closed.
            all[i].type = 1;
            all[i].onClosed();
            all[i].reset();
        }
        if (callback != null) {
            callback.resetConnection();
        }
    }

    private void closeForGood() {
        // With enabled false, tick no longer reconnects until setEnabled(true).
        enabled = false;
        connecting = false;
        drop();
        if (session != null) {
            session.closed = true;
            session = null;
            status++;
        }
        Channel[] all = allChannels();
        for (int i = 0; i < all.length; i++) {
            // Only open channels get onClosed; every channel is reset.
            if (all[i].isConnected()) {
                all[i].detach();
                all[i].type = 2;
                all[i].onClosed();
            }
            all[i].reset();
        }
        if (callback != null) {
            callback.saveIpList();
        }
    }

    private void receive(byte[] data) {
        if (data.length == 0) {
            return;
        }
        if (session != null) {
            // Any frame counts as activity.
            session.lastActive = System.currentTimeMillis();
        }
        int type = data[0];
        if (type == 1) {
            // 1 type + 4 id + 6 client address + 6 relay address = 17 bytes. The 16 bytes after
            // the type go to onSession.
            if (data.length >= 17) {
                onSession(ByteUtils.copyRange(data, 1, 16));
            }
            return;
        }
        if (type == 7) {
            // One 6-byte address (4 IPv4 bytes + 2 port bytes) per step. A trailing partial
            // address is ignored.
            for (int i = 1; i + 6 <= data.length; i += 6) {
                servers.addFromBytes(ByteUtils.copyRange(data, i, 6));
            }
            return;
        }
        // Only types 2..6 carry a channel id. PONG, short frames and unknown types stop here.
        if (type < 2 || type > 6 || data.length < 3) {
            return;
        }

        Channel channel = findChannel(ByteUtils.toShort(data[1], data[2]));
        if (channel == null) {
            return;
        }
        switch (type) {
            case 2:
                channel.attach(this);
                channel.type = 0;
                channel.onClosed();
                break;
            case 3:
                // Only the expected seq is taken; any other is dropped. The next seq wraps: 5 %
                // 60000 + 1 = 6, and 60000 % 60000 + 1 = 1.
                if (data.length >= 5 && ByteUtils.toShort(data[3], data[4]) == channel.recvSeq) {
                    channel.recvSeq = channel.recvSeq % 60000 + 1;
                    channel.onReceive(ByteUtils.copyRange(data, 5, data.length - 5));
                }
                break;
            case 4:
                if (data.length >= 5 && channel.isConnected()) {
                    // The server's next expected seq. The channel resends its kept DATA from
                    // there.
                    channel.resend(ByteUtils.toShort(data[3], data[4]));
                }
                break;
            case 5:
                channel.detach();
                channel.type = 2;
                channel.onClosed();
                break;
            case 6:
                // The message string follows the 2-byte channel id.
                channel.onError(new Packet(ByteUtils.copyRange(data, 3, data.length - 3)).readString());
                break;
        }
    }

    private void onSession(byte[] header) {
        TcpClient current = client;
        Session old = session;
        // Same id as the one asked for: the session resumed and its channels stay open.
        if (old != null && old.sessionId == ByteUtils.toInt(header[0], header[1], header[2], header[3])) {
            if (old.listener == current) {
                old.listener = null;
            }
            old.update(header);
            old.listener = current;
            old.idle = false;
            setUp();
            // Frames queued while disconnected go out first, then one RESEND per open channel with
            // the next seq it expects.
            ArrayList pending = old.pendingSends;
            old.pendingSends = new ArrayList();
            for (Iterator iterator = pending.iterator(); iterator.hasNext(); ) {
                current.send((byte[]) iterator.next());
            }
            Channel[] all = allChannels();
            for (int i = 0; i < all.length; i++) {
                if (all[i].isConnected()) {
                    current.send(ByteUtils.concat(new byte[]{4}, all[i].getIdBytes(), ByteUtils.toBytes(all[i].recvSeq)));
                }
            }
            if (callback != null) {
                callback.onRetry();
            }
            return;
        }

        // Any other id is a new session. The old channels are reset, then OPEN is sent for each,
        // because all seqs restart at 1.
        forgetSession();
        Session fresh = new Session(header);
        fresh.listener = current;
        fresh.idle = false;
        session = fresh;
        setUp();
        Channel[] all = allChannels();
        for (int i = 0; i < all.length; i++) {
            current.send(ByteUtils.concat(new byte[]{2}, all[i].getIdBytes()));
        }
    }

    private void setUp() {
        connected = true;
        if (callback != null) {
            callback.onNetworkState(true);
        }
        if (stateCallback != null) {
            stateCallback.onConnectionState(ConnectionState.CONNECTED);
        }
    }
}
