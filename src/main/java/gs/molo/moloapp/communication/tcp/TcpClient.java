/*
 * Keeps one TCP connection, wrapped in TLS when a host name is given, as a state machine run by
 * its own thread, which the constructor starts at once. connect moves the state from NONE to
 * START_CONNECT. The thread then connects, waits for the socket and any handshake, opens the
 * streams, and reads packets framed by a 3-byte big-endian length. attach supplies the Handler on
 * which SendTask writes and DeliverTask deliveries run, so it must come before send. Once the
 * state is DISCONNECT it never changes, and the thread closes everything and exits.
 */
package gs.molo.moloapp.communication.tcp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gs.molo.moloapp.communication.ServerAddress;
import gs.molo.moloapp.http.TrustAllManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public final class TcpClient
        implements Runnable, HandshakeCompletedListener {

    /**
     * Creation time; it tags each log line printed by this client.
     */
    private final long startTime;
    private String host;
    /**
     * Address the socket connects to; it is passed straight to Socket.connect.
     */
    public ServerAddress listener;
    private Socket socket;
    private final int receiveBufferSize = 65536;
    /**
     * Upper bound on the bytes requested per read when continuing a partly received packet; the
     * first read of a packet asks for its full length.
     */
    private final int maxChunkSize = 32768;
    /**
     * Scratch array for outgoing length prefixes, filled and written by SendTask.
     */
    byte[] header;
    /**
     * Incoming length prefix, gathered across reads while headerOffset counts the bytes received
     * so far.
     */
    private byte[] headerBuffer;
    private ArrayList pending;
    private InputStream input;
    OutputStream output;
    private Handler handler;
    private PacketListener packetListener;
    private final Object stateLock = new Object();
    /**
     * Volatile because the socket thread, isReady and SendTask read it from different threads;
     * after construction it is written only through setState under stateLock.
     */
    volatile ConnectState state;
    public long lastReadTime;
    public long lastWriteTime;

    public long connectTime;
    /**
     * Together with partialOffset, this holds a packet body that has not been fully read yet;
     * packetLength is the size from the last header, and readingHeader selects which of the two
     * phases the next read serves.
     */
    private byte[] partialBuffer;
    private int partialOffset;
    private int packetLength;
    private boolean readingHeader;
    private int headerOffset;

    /**
     * Set by the first complete packet whose body is exactly 4 bytes; until then received packets
     * are dropped rather than delivered, and isReady stays false.
     */
    private boolean authenticated = false;

    /**
     * In the NONE state the loop matches no case and just sleeps 10 ms per pass until connect is
     * called.
     */
    public TcpClient() {
        this.pending = new ArrayList();
        this.header = new byte[3];
        this.headerBuffer = new byte[3];
        this.state = ConnectState.NONE;
        this.startTime = System.currentTimeMillis();
        new Thread(this, "TcpSocketThread").start();
    }

    /**
     * DISCONNECT is sticky: once it is set or requested, every later call keeps it, clears the
     * listener and closes any open socket. A failure followed by an ordinary transition therefore
     * still ends disconnected. Closing the socket also makes a read blocked in the socket thread
     * throw, which ends that loop.
     */
    void setState(ConnectState st) {
        synchronized (this.stateLock) {
            if (st == ConnectState.DISCONNECT || this.state == ConnectState.DISCONNECT) {
                this.state = ConnectState.DISCONNECT;
                this.packetListener = null;
                if (this.socket != null) {
                    try {
                        this.socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.socket = null;
                }
            } else {
                this.state = st;
                System.out.println(this.startTime + ":" + this.state.toString());
            }
        }
    }

    static void logBytes(byte[] data) {
        StringBuilder bd = new StringBuilder();
        for (byte b : data) {
            bd.append(b & 0xFF);
            bd.append(",");
        }
    }

    public final void disconnect() {
        setState(ConnectState.DISCONNECT);
        System.out.println(this.startTime + ":disConnect");
    }

    /**
     * Both send and incoming packets post to this Handler, so writes and deliveries run in order
     * on the given Looper's thread.
     */
    public final void attach(Looper looper, PacketListener pxListener) {
        this.handler = new Handler(looper);
        this.packetListener = pxListener;
    }

    /**
     * Acts only in the NONE state, so each client connects at most once and later calls are
     * ignored; both activity timestamps start at the connect time.
     */
    public final void connect(String host, ServerAddress listender) {
        if (this.state == ConnectState.NONE) {
            System.out.println(this.startTime + ":connect");
            this.host = host;
            this.listener = listender;
            this.connectTime = System.currentTimeMillis();
            this.lastReadTime = this.lastWriteTime = this.connectTime;
            setState(ConnectState.START_CONNECT);
        }
    }

    /**
     * Queues the write instead of writing here, so the caller never blocks on the socket; without
     * attach, the null handler throws and the client disconnects.
     */
    public final void send(byte[] data) {
        try {
            this.handler.post(new SendTask(this, data));
        } catch (Exception e) {
            e.printStackTrace();
            setState(ConnectState.DISCONNECT);
        }
    }

    public final boolean isReady() {
        return this.state == ConnectState.RECIVE_PACKET && authenticated;
    }

    /**
     * Checks the host name against the TLS session with the platform's default verifier; a
     * mismatch disconnects before any stream is opened, and a match releases the loop from
     * WAIT_HANDSHAKE.
     */
    public final void handshakeCompleted(HandshakeCompletedEvent event) {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.host, event.getSession())) {
            setState(ConnectState.DISCONNECT);
            return;
        }
        setState(ConnectState.CONNECT_SUCCESS);
        System.out.println(this.startTime + ":handshakeCompleted");
    }

    public final void run() {
        // Each pass handles the current state once; the loop ends as soon as any thread sets
        // DISCONNECT.
        while (this.state != ConnectState.DISCONNECT) {
            ConnectState nextState;
            switch (this.state) {
                case START_CONNECT:
                    try {
                        System.out.println("\u5efa\u7acb\u9023\u7dda" + this.listener.toString());
                        SocketFactory socketFactory;
                        // An empty host selects a plain socket; otherwise the TLS context is built
                        // with the default key and trust managers.
                        if (TextUtils.isEmpty(this.host)) {
                            socketFactory = SocketFactory.getDefault();
                        } else {
                            SSLContext ctx = SSLContext.getInstance("TLS");
                            ctx.init(null, null, new SecureRandom());
                            socketFactory = ctx.getSocketFactory();
                        }

                        // The socket is created unconnected so the receive buffer size is applied
                        // before connecting; connect then blocks this thread until it succeeds or
                        // throws.
                        this.socket = socketFactory.createSocket();
                        this.socket.setReceiveBufferSize(receiveBufferSize);
                        this.socket.connect(this.listener);
                        // The first bytes read after connecting are treated as a length prefix.
                        readingHeader = true;
                    } catch (Exception e) {
                        System.out.println(e.toString());
                        setState(ConnectState.DISCONNECT);
                    }
                    // If the try failed, the state is already DISCONNECT and setState keeps it, so
                    // this transition has no effect.
                    nextState = ConnectState.WAIT_CONNECT;

                    setState(nextState);
                    break;
                case WAIT_CONNECT: {
                    // Until the socket reports connected, this case repeats after each 10 ms
                    // sleep.
                    if (!this.socket.isConnected())
                        break;

                    try {
                        if (TextUtils.isEmpty(this.host)) {
                            // plain socket: no handshake needed
                            setState(ConnectState.CONNECT_SUCCESS);
                        } else {
                            // WAIT_HANDSHAKE is set before the handshake starts, so the
                            // CONNECT_SUCCESS set by handshakeCompleted is not overwritten by this
                            // branch afterwards; an exception from the handshake disconnects.
                            setState(ConnectState.WAIT_HANDSHAKE);
                            ((SSLSocket) this.socket).addHandshakeCompletedListener(this);
                            ((SSLSocket) this.socket).startHandshake();
                        }
                    } catch (Exception e) {
                        System.out.println(e.toString());
                        setState(ConnectState.DISCONNECT);
                    }
                }
                break;
                // Idles until handshakeCompleted moves the state on or disconnects.
                case WAIT_HANDSHAKE:
                    break;
                case CONNECT_SUCCESS: {
                    try {
                        // Streams are kept once obtained; on an exception the state stays
                        // CONNECT_SUCCESS, so the step is retried on the next pass.
                        if (this.input == null) {
                            this.input = this.socket.getInputStream();
                        }

                        if (this.output == null)
                            this.output = this.socket.getOutputStream();

                        setState(ConnectState.RECIVE_PACKET);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case RECIVE_PACKET: {
                    try {
                        if (this.readingHeader) {

                            // Asks only for the header bytes still missing, since a read may
                            // return fewer; -1 means the stream ended, which disconnects.
                            int count = this.input.read(this.headerBuffer, this.headerOffset, 3 - this.headerOffset);
                            if (count != -1) {
                                this.headerOffset += count;
                                if (this.headerOffset == 3) {
                                    // 3-byte big-endian length prefix
                                    this.packetLength = (this.headerBuffer[0] & 0xFF) << 16 | (this.headerBuffer[1] & 0xFF) << 8 | this.headerBuffer[2] & 0xFF;

                                    // Example: header bytes 0, 1, 2 give 0<<16 | 1<<8 | 2 = 258;
                                    // resetting the offset readies the buffer for the next header.
                                    this.headerOffset = 0;
                                    this.readingHeader = false;
                                }
                            } else {

                                setState(ConnectState.DISCONNECT);
                            }
                        } else {
                            byte[] packetData;
                            int count;

                            // The first read allocates the whole body; later reads continue into
                            // the saved buffer at partialOffset, at most maxChunkSize bytes at a
                            // time. Example: for packetLength 100000, a first read of 40000 leaves
                            // partialOffset at 40000, and the next read asks for min(32768, 60000)
                            // = 32768 bytes.
                            if (this.partialBuffer == null) {
                                packetData = new byte[this.packetLength];
                                count = this.input.read(packetData);
                            } else {
                                packetData = this.partialBuffer;
                                this.partialBuffer = null;

                                count = this.input.read(packetData, this.partialOffset, Math.min(maxChunkSize, this.packetLength - this.partialOffset));
                            }

                            if (count != -1) {

                                // partialOffset is 0 on a first read, so this compares the total
                                // received so far with the expected length.
                                if (count + this.partialOffset < this.packetLength) {

                                    this.partialBuffer = packetData;
                                    this.partialOffset += count;
                                    // keep reading the rest of the packet without pausing
                                    continue;
                                }
                                this.lastReadTime = System.currentTimeMillis();
                                logBytes(packetData);
                                // Before authentication only a 4-byte body sets the flag, and
                                // neither that packet nor any earlier one is delivered.
                                if (!authenticated) {

                                    if (packetData.length == 4) {
                                        authenticated = true;
                                    }
                                } else {
                                    // Delivery runs on the attached Handler's thread, not on this
                                    // socket thread.
                                    this.handler.post(new DeliverTask(this.packetListener, packetData));
                                }
                                // Resetting both fields starts the next packet with a fresh header
                                // read.
                                this.partialOffset = 0;

                                this.readingHeader = true;
                            } else {
                                setState(ConnectState.DISCONNECT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setState(ConnectState.DISCONNECT);
                    }
                }
                break;
                case DISCONNECT:
                default:
                    break;
            }
            try {
                // Paces the polling states; in RECIVE_PACKET the read itself blocks between
                // packets.
                Thread.sleep(10L);
            } catch (Exception e) {}
        }


        // Shutdown runs once the loop has seen DISCONNECT; setState may already have closed and
        // cleared the socket.
        if (this.input != null) {
            try {
                this.input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.input = null;
        }


        if (this.output != null) {
            try {
                this.output.close();
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            this.output = null;
        }


        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.socket = null;
        }

        if (this.handler != null) {
            // Drops any SendTask or DeliverTask still queued on this client's own Handler.
            this.handler.removeCallbacksAndMessages(null);

        }


        this.handler = null;
        this.packetListener = null;


        System.out.println(this.startTime + ":die");
    }
}
