// Stand-in for the app's chat server (ServerAddressPool's fixed addresses and the ones it learns):
// the TCP side of gs.molo.moloapp.communication on one loopback port, with its state in memory and
// made only from what clients sent. The app is pointed here with the system property molo.server
// ("host:port"); main also starts the HTTP stand-in (HttpStandIn) beside it.
package molo.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Design. One thread accepts, one thread reads each connection. A connection opens with a 4-byte
 * frame, then carries the session layer that SessionSender documents (PING, SESSION, OPEN, DATA,
 * RESEND, CLOSE); a session (ChatSession) outlives its connection so that the app can resume it.
 * Every DATA payload is a request [request id 2][body]; the body's leading code bytes pick the
 * handler, the longest registered code sequence winning (8,5,1 before 8,5).
 *
 * Adding a request domain: write a class in this package that implements Domain, add one
 * instance to the list in the constructor below, and in register(server) call
 * server.handle(handler, codes...) for each code sequence it answers. A handler gets a Request:
 * request.in reads the fields after the code bytes (ChatWire.Reader), request.account() is the
 * account logged in on that session (null before the login), and request.reply(writer) answers
 * with a body that starts with the code bytes the app's callback expects (ChatWire.Writer.codes).
 * The domain keeps its own tables in its own fields; server.state (ChatState) holds the accounts
 * (by moloid, member key, phone) and who is logged in where: state.push(moloid, body) sends a
 * push (request id 0) to another member's connection. server.domain(Type.class) reaches another
 * domain. Handlers, pushes and all state run under one lock (the ChatState object), so a domain
 * needs no locking of its own.
 */
public final class ChatServer {
    static final int VOICE_CHANNEL = 41000;
    /** A session whose connection is gone is kept this long for a resume. */
    private static final long SESSION_KEEP_MS = 300000L;
    /** The app pings after 30 s without writing; a connection silent for longer is dead. */
    private static final int READ_TIMEOUT_MS = 120000;

    /** A request domain: registers the code sequences it answers. */
    interface Domain {
        void register(ChatServer server);
    }

    /** Answers one request; runs holding the server's lock. */
    interface Handler {
        void handle(Request request);
    }

    /** One request from a session's channel. */
    static final class Request {
        final ChatServer server;
        final ChatSession session;
        final int channel;
        final int id;
        /** The fields after the code bytes. */
        final ChatWire.Reader in;

        Request(ChatServer server, ChatSession session, int channel, int id, ChatWire.Reader in) {
            this.server = server;
            this.session = session;
            this.channel = channel;
            this.id = id;
            this.in = in;
        }

        ChatState.Account account() {
            return server.state.loggedIn(session);
        }

        void reply(ChatWire.Writer body) {
            session.send(channel, id, body.toByteArray());
        }
    }

    final ChatState state = new ChatState();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Class<?>, Domain> domains = new HashMap<>();
    private final Map<Integer, ChatSession> sessions = new HashMap<>();
    private final Set<Link> links = new HashSet<>();
    private ServerSocket server;
    private Thread acceptor;

    public ChatServer() {
        for (Domain domain : new Domain[] {new AccountDomain(), new RoomDomain(), new GroupDomain(), new FriendDomain(), new StickerDomain(), new VoiceDomain(), new TokenDomain()}) {
            domains.put(domain.getClass(), domain);
            domain.register(this);
        }
    }

    /**
     * Starts the chat server, and with it the HTTP stand-in, the app's other server:
     * ChatServer [chat port (19580)] [HTTP port (18080)] [data folder (stubs/server/data)]
     * [app version that logins are answered with at least (0: the app's own, see setAppVersion)].
     */
    public static void main(String[] args) throws IOException {
        ChatServer chat = new ChatServer();
        chat.setAppVersion(args.length > 3 ? Integer.parseInt(args[3]) : 0);
        HttpStandIn http = new HttpStandIn(new File(args.length > 2 ? args[2] : "stubs/server/data"));
        http.setAccounts(chat.accounts());
        int chatPort = chat.start(args.length > 0 ? Integer.parseInt(args[0]) : 19580);
        int httpPort = http.start(args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        System.out.println("Chat stand-in on 127.0.0.1:" + chatPort + ", HTTP stand-in on http://127.0.0.1:" + httpPort
                + " (app: -Dmolo.server=127.0.0.1:" + chatPort + " -Dmolo.http=http://127.0.0.1:" + httpPort + ")");
    }

    /** Listens on the loopback port (0 for any free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(this::accept, "ChatServer");
        acceptor.start();
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            server.close();
            acceptor.join();
        } catch (IOException | InterruptedException e) {
            // stopping anyway
        }
        synchronized (state) {
            for (Link link : new ArrayList<>(links)) {
                link.close();
            }
        }
    }

    /** The accounts, for the HTTP stand-in's password reset. */
    public HttpStandIn.Accounts accounts() {
        return state;
    }

    /** The PIN last sent by SMS (logged, not sent) to the phone, or null. */
    public String smsPin(int countryCode, long phone) {
        synchronized (state) {
            return domain(AccountDomain.class).pin(countryCode, phone);
        }
    }

    /** The push registration id that the member's app sent last (8,5,0), or null for no member. */
    public String pushId(long moloid) {
        synchronized (state) {
            ChatState.Account account = state.byMoloid.get(moloid);
            return account == null ? null : account.pushId;
        }
    }

    /** The app version that logins are answered with at least: one above the app's own forces its update. */
    public void setAppVersion(int version) {
        synchronized (state) {
            state.appVersion = version;
        }
    }

    /** Registers the handler for a code sequence, such as 8, 5, 1. */
    void handle(Handler handler, int... codes) {
        handlers.put(codeKey(codes, codes.length), handler);
    }

    <T> T domain(Class<T> type) {
        return type.cast(domains.get(type));
    }

    private static String codeKey(int[] codes, int count) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < count; i++) {
            key.append(codes[i]).append(',');
        }
        return key.toString();
    }

    private void accept() {
        while (true) {
            Socket socket;
            try {
                socket = server.accept();
                socket.setSoTimeout(READ_TIMEOUT_MS);
                socket.setTcpNoDelay(true);
            } catch (IOException e) {
                return;
            }
            Link link = new Link(socket);
            synchronized (state) {
                links.add(link);
            }
            new Thread(link, "ChatLink " + socket.getPort()).start();
        }
    }

    /** One TCP connection: frames are [length 3][body], each written in one piece. */
    final class Link implements Runnable {
        final Socket socket;
        ChatSession session;

        Link(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(byte[] body) {
            byte[] frame = new byte[3 + body.length];
            frame[0] = (byte) (body.length >> 16);
            frame[1] = (byte) (body.length >> 8);
            frame[2] = (byte) body.length;
            System.arraycopy(body, 0, frame, 3, body.length);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                // the opening frame: the app reads its 4 bytes as the go-ahead to speak
                write(new byte[4]);
                while (true) {
                    byte[] body = new byte[in.readUnsignedByte() << 16 | in.readUnsignedShort()];
                    in.readFully(body);
                    synchronized (state) {
                        frame(this, body);
                    }
                }
            } catch (IOException e) {
                // the connection is gone; its session waits for a resume
            } finally {
                close();
                synchronized (state) {
                    links.remove(this);
                    if (session != null && session.link == this) {
                        session.link = null;
                        session.droppedAt = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    private void frame(Link link, byte[] body) {
        if (body.length == 0) {
            return;
        }
        int type = body[0];
        if (type == 1 && body.length >= 5) {
            openSession(link, (body[1] & 255) << 24 | (body[2] & 255) << 16 | (body[3] & 255) << 8 | body[4] & 255);
            return;
        }
        ChatSession session = link.session;
        if (session == null) {
            return;
        }
        if (type == 0) {
            link.write(new byte[] {0});
            return;
        }
        if (body.length < 3) {
            return;
        }
        int channelId = (body[1] & 255) << 8 | body[2] & 255;
        ChatSession.Channel channel = session.channels.get(channelId);
        switch (type) {
            case 2:
                session.open(channelId);
                link.write(new byte[] {2, body[1], body[2]});
                break;
            case 3:
                if (channel == null) {
                    link.write(new ChatWire.Writer().codes(6, body[1] & 255, body[2] & 255).writeString("channel not open").toByteArray());
                } else if (body.length >= 5 && ((body[3] & 255) << 8 | body[4] & 255) == channel.recvSeq) {
                    channel.recvSeq = channel.recvSeq % 60000 + 1;
                    request(session, channelId, body);
                }
                break;
            case 4:
                if (body.length >= 5) {
                    session.resend(channelId, (body[3] & 255) << 8 | body[4] & 255);
                }
                break;
            case 5:
                if (channel != null) {
                    session.channels.remove(channelId);
                    link.write(new byte[] {5, body[1], body[2]});
                }
                break;
            default:
                break;
        }
    }

    /**
     * SESSION: the id asked for resumes while the server keeps it (the older connection on it is
     * closed); else a new session. The answer gives the client's address and the voice relay's
     * (this host, UDP on the chat port's number).
     */
    private void openSession(Link link, int asked) {
        long now = System.currentTimeMillis();
        for (Iterator<ChatSession> iterator = sessions.values().iterator(); iterator.hasNext(); ) {
            ChatSession old = iterator.next();
            if (old.link == null && now - old.droppedAt > SESSION_KEEP_MS) {
                state.logOut(old);
                iterator.remove();
            }
        }
        ChatSession session = asked == 0 ? null : sessions.get(asked);
        if (session == null) {
            int id = 0;
            while (id == 0 || sessions.containsKey(id)) {
                id = state.random.nextInt();
            }
            session = new ChatSession(id);
            sessions.put(id, session);
        } else if (session.link != null && session.link != link) {
            session.link.close();
        }
        if (link.session != null && link.session != session && link.session.link == link) {
            link.session.link = null;
            link.session.droppedAt = now;
        }
        session.link = link;
        link.session = session;
        link.write(new ChatWire.Writer().codes(1).writeRaw(session.idBytes())
                .writeRaw(address(link.socket.getInetAddress(), link.socket.getPort()))
                .writeRaw(address(link.socket.getLocalAddress(), link.socket.getLocalPort())).toByteArray());
    }

    private static byte[] address(InetAddress host, int port) {
        byte[] bytes = new byte[6];
        if (host instanceof Inet4Address) {
            System.arraycopy(host.getAddress(), 0, bytes, 0, 4);
        }
        bytes[4] = (byte) (port >> 8);
        bytes[5] = (byte) port;
        return bytes;
    }

    /** DATA payload [request id 2][code bytes][fields] to the handler of its codes. */
    private void request(ChatSession session, int channelId, byte[] frame) {
        if (frame.length < 8) {
            return;
        }
        int id = (frame[5] & 255) << 8 | frame[6] & 255;
        int[] codes = new int[Math.min(4, frame.length - 7)];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = frame[7 + i] & 255;
        }
        for (int count = codes.length; count > 0; count--) {
            Handler handler = handlers.get(codeKey(codes, count));
            if (handler != null) {
                try {
                    handler.handle(new Request(this, session, channelId, id, new ChatWire.Reader(frame, 7 + count)));
                } catch (RuntimeException e) {
                    System.out.println("ChatServer: request " + codeKey(codes, count) + " failed: " + e);
                }
                return;
            }
        }
        System.out.println("ChatServer: no handler for request " + codeKey(codes, codes.length) + " (" + (frame.length - 7) + " bytes)");
    }
}
