// Part of the stand-in for the app's chat server (see ChatServer): one client session, which
// outlives its TCP connection so that the app's SessionSender can resume it, and its channels.
package molo.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Channels number their DATA 1..60000 per direction; what the server sent is kept for a minute so
 * that a RESEND after a resume can repeat it. All of it runs under the server's lock.
 */
final class ChatSession {
    private static final long KEEP_SENT_MS = 60000L;

    final int id;
    /** The connection the session is on now; null while the client is away. */
    ChatServer.Link link;
    long droppedAt;
    /** The account logged in on this session, 0 for none. */
    long moloid;
    /** The channel that carries the requests of the app (AppConfig.port until the login names it). */
    int mainChannel;
    final Map<Integer, Channel> channels = new HashMap<>();

    static final class Channel {
        int recvSeq = 1;
        int sendSeq = 1;
        final LinkedList<Object[]> sent = new LinkedList<>();
    }

    ChatSession(int id) {
        this.id = id;
    }

    byte[] idBytes() {
        return new byte[] {(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id};
    }

    void write(byte[] frame) {
        if (link != null) {
            link.write(frame);
        }
    }

    /** OPEN: the channel starts over at seq 1 both ways. */
    void open(int channelId) {
        channels.put(channelId, new Channel());
        if (mainChannel == 0 && channelId != ChatServer.VOICE_CHANNEL) {
            mainChannel = channelId;
        }
    }

    /** One request id and body as DATA on the channel; id 0 is a push. */
    void send(int channelId, int requestId, byte[] body) {
        Channel channel = channels.get(channelId);
        if (channel == null) {
            return;
        }
        byte[] frame = new byte[7 + body.length];
        frame[0] = 3;
        frame[1] = (byte) (channelId >> 8);
        frame[2] = (byte) channelId;
        frame[3] = (byte) (channel.sendSeq >> 8);
        frame[4] = (byte) channel.sendSeq;
        frame[5] = (byte) (requestId >> 8);
        frame[6] = (byte) requestId;
        System.arraycopy(body, 0, frame, 7, body.length);
        long now = System.currentTimeMillis();
        while (!channel.sent.isEmpty() && now - (Long) channel.sent.getFirst()[1] > KEEP_SENT_MS) {
            channel.sent.removeFirst();
        }
        channel.sent.add(new Object[] {channel.sendSeq, now, frame});
        channel.sendSeq = channel.sendSeq % 60000 + 1;
        write(frame);
    }

    /** A push to the app on its main channel. */
    void push(byte[] body) {
        send(mainChannel, 0, body);
    }

    /**
     * RESEND from the client after a resume: what it has not got is sent again from seq on, and
     * the server asks in turn for what it has not got.
     */
    void resend(int channelId, int seq) {
        Channel channel = channels.get(channelId);
        if (channel == null) {
            return;
        }
        boolean found = false;
        for (Iterator<Object[]> iterator = channel.sent.iterator(); iterator.hasNext(); ) {
            Object[] kept = iterator.next();
            found = found || (Integer) kept[0] == seq;
            if (found) {
                write((byte[]) kept[2]);
            } else {
                iterator.remove();
            }
        }
        write(new byte[] {4, (byte) (channelId >> 8), (byte) channelId, (byte) (channel.recvSeq >> 8), (byte) channel.recvSeq});
    }
}
