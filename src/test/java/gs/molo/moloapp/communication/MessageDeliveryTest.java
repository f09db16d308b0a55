package gs.molo.moloapp.communication;

import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import gs.molo.moloapp.communication.callback.PacketCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.StandIns;
import molo.util.CommonUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A text sent in a chat room reaches the chat stand-in and the room's other member, through the
 * app's session layer as OfflineService joins it: a SessionSender per client, its main channel
 * handing each frame to RequestManager2, requests in the bytes the app's models write.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDeliveryTest {
    /** One app's connection: OfflineService.connection and its main channel (PacketReceiver). */
    static final class Client extends Channel {
        /**
         * Plays the app's main channel: each frame is handed to RequestManager2, and onClosed
         * records the channel's type so the kick test can check the order in which the channel was
         * lost and opened again.
         */
        final SessionSender sender = new SessionSender();
        final LinkedBlockingQueue<Packet> pushes = new LinkedBlockingQueue<Packet>();
        final List<Integer> closes = new CopyOnWriteArrayList<Integer>();
        long moloid;
        String key;

        Client() {
            super(AppConfig.port);
            sender.registerChannel(this);
            // Without auto-reconnect a dropped connection stays closed, and the resume test has
            // nothing to resume.
            sender.setAutoReconnect(true);
        }

        @Override
        public void onReceive(byte[] data) {
            // A frame that answers a pending request goes to that request's callback;
            // dispatchResponse returns only a frame that answers none, which is a push.
            Packet push = RequestManager2.dispatchResponse(new Packet(data));
            if (push != null) {
                pushes.add(push);
            }
        }

        @Override
        public void onClosed() {
            closes.add(type);
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void leaveNoLogin() {
        // register leaves fast send on and the connection pointing at a test client; both are
        // reset so later test classes start as the app does before login.
        RequestManager2.setFastSend(false);
        OfflineService.connection = null;
    }

    static Packet codes(int... codes) {
        Packet packet = new Packet();
        for (int code : codes) {
            packet.writeByteValue(code);
        }
        return packet;
    }

    /** RequestManager2.send on the client's connection; the reply or the status it ends with comes in the queue. */
    static LinkedBlockingQueue<Object> send(Client client, Packet body, int timeout) {
        final LinkedBlockingQueue<Object> answer = new LinkedBlockingQueue<Object>();
        // RequestManager2 sends on OfflineService.connection, so with two clients it must point at
        // the asking client before every send.
        OfflineService.connection = client.sender;
        RequestManager2.send(body, new PacketCallback() {
            @Override
            protected void onMessage(Packet packet) {
                answer.add(packet);
            }

            @Override
            protected void onStatus(int statusCode) {
                answer.add(statusCode);
            }
        }, timeout, RequestManager2.isFastSend());
        return answer;
    }

    static Object answer(LinkedBlockingQueue<Object> answer) throws Exception {
        waitFor("an answer", () -> !answer.isEmpty());
        // peek rather than poll, so the first thing that arrived is the answer and stays in the
        // queue.
        return answer.peek();
    }

    static Packet ask(Client client, Packet body) throws Exception {
        Object answer = answer(send(client, body, 10000));
        // A status instead of a reply, such as the timeout 65535, fails here and shows its code.
        assertTrue("status " + answer, answer instanceof Packet);
        return (Packet) answer;
    }

    /** The next push that starts with the codes; others are passed over. */
    static Packet push(Client client, int... codes) throws Exception {
        // Loops until a match or until waitFor gives up. Pushes that do not match are dropped for
        // good, so a test must ask for pushes in the order they arrive. The returned push is
        // positioned just after the codes.
        while (true) {
            waitFor("a push", () -> !client.pushes.isEmpty());
            Packet push = client.pushes.poll();
            boolean match = true;
            for (int code : codes) {
                // Masked because readByte is signed; otherwise a code above 127 could never match.
                // Every code is read even after a mismatch.
                match &= (push.readByte() & 255) == code;
            }
            if (match) {
                return push;
            }
        }
    }

    /** Registers with the SMS PIN and logs in with the requests and reads of LoginFlow. */
    static Client register(long phone, String name) throws Exception {
        Client client = new Client();
        waitFor("a session", client.sender::isConnected);
        // Login requests go out with fast send off; it is turned on only once the login reply has
        // been read.
        RequestManager2.setFastSend(false);
        Packet p = codes(8, 1, 0);
        p.writeByte((byte) 67);
        p.writeInt(65585);
        p.writeShort((short) 886);
        p.writeLong48(phone);
        p.writeString(Build.SERIAL);
        p.writeInt(34);
        ask(client, p);
        // The session's encrypt key is read after the first request. It is sealed with RSA into
        // the second request, and the same key decodes the two ids in that request's reply.
        byte[] key = client.sender.getEncryptKey();
        p = codes(8, 2, 0);
        p.writeShort((short) 886);
        p.writeString(String.valueOf(phone));
        p.writeTruncatedString(StandIns.chat.smsPin(886, phone));
        p.writeTruncatedString(name);
        Packet sealed = new Packet();
        sealed.writeTruncatedString("secret");
        sealed.writeRaw(key);
        p.writeLengthPrefixed(CommonUtils.rsaEncrypt(sealed.toByteArray()));
        p.writeString(Build.SERIAL);
        Packet r = ask(client, p);
        assertEquals(8, r.readByte());
        assertEquals(3, r.readByte());
        assertEquals(1, r.readByte());
        assertEquals(client.getPort(), r.readInt());
        String appId = AppUtils.decodePayload(r.readLengthPrefixed(), key);
        String simId = AppUtils.decodePayload(r.readLengthPrefixed(), key);
        p = codes(8, 3, 0);
        p.writeByte((byte) 67);
        p.writeInt(65585);
        p.writeInt(34);
        p.writeLengthPrefixed(AppUtils.encodePayload(appId, key));
        p.writeLengthPrefixed(AppUtils.encodePayload(simId, key));
        p.writeByteValue(1);
        p.writeTruncatedString("en_US");
        p.writeTruncatedString("");
        r = ask(client, p);
        // Skips the two code bytes; 2 is the result of the login.
        r.setPosition(2);
        assertEquals(2, r.readByte());
        RequestManager2.setFastSend(true);
        client.moloid = r.readLong();
        // Fields this test does not use, read only to reach the user's key.
        r.readLong();
        r.readInt();
        r.readLong();
        r.readByte();
        client.key = r.readString();
        return client;
    }

    /** A asks B as a friend (FriendRequestModel); A's relation sync (FriendSyncMission) names their room. */
    static String personRoom(Client a, Client b) throws Exception {
        Packet p = codes(9, 5, 10, 1);
        p.writeTruncatedString(b.key);
        p.writeTruncatedString("hi");
        ask(a, p);
        p = codes(10, 0);
        p.writeInt((int) b.moloid);
        p.writeLongEncoded(0L);
        Packet r = ask(a, p);
        r.setPosition(2);
        assertEquals(1, r.readByte());
        r.readInt();
        r.readLong();
        r.readByte();
        r.readByte();
        r.readLong();
        r.readString();
        // The room id is the last string of the first relation record.
        return r.readString();
    }

    /** ChatManager.saveServerMessage's 11,2. */
    static Packet text(String room, String content, long localId) {
        Packet p = codes(11, 2);
        p.writeTruncatedString(room);
        p.writeByte((byte) 1);
        p.writeTruncatedString(content);
        // The local id comes back in the send answer, where the test checks it.
        p.writeLongEncoded(localId);
        return p;
    }

    /** A new room's read sync (ChatroomReadSyncMission) and its messages from there (ChatroomMsgSyncMission). */
    static Packet messages(Client client, String room) throws Exception {
        Packet p = codes(11, 5);
        p.writeTruncatedString(room);
        p.writeLongEncoded(0L);
        Packet r = ask(client, p);
        r.setPosition(3);
        r.readString();
        long since = r.readLong();
        p = codes(11, 13);
        p.writeTruncatedString(room);
        p.writeLongEncoded(since);
        p.writeByteValue(1);
        p.writeShort((short) 50);
        r = ask(client, p);
        r.setPosition(2);
        assertEquals(1, r.readByte());
        assertEquals(room, r.readString());
        return r;
    }

    @Test
    public void textSentInARoomIsStoredAcknowledgedAndDeliveredToTheOtherMember() throws Exception {
        Client a = register(913130001L, "Alice");
        Client b = register(913130002L, "Bob");
        String room = personRoom(a, b);
        // the answer as MessageSendCallback reads it: the room, the server's id, the local id
        Packet r = ask(a, text(room, "hello Bob", 7L));
        r.setPosition(2);
        assertEquals(room, r.readString());
        long stored = r.readLong();
        assertEquals(7L, r.readLong());

        // B hears 8,21,16 (GroupSyncManager), finds the room by ChatroomNotifySync (8,42) and the
        // message by the room's syncs
        assertEquals(stored, push(b, 8, 21, 16).readLong());
        Packet p = codes(8, 42);
        p.writeLongEncoded(1L);
        p.writeByteValue(1);
        p.writeShort((short) 50);
        r = ask(b, p);
        r.setPosition(2);
        assertEquals(1, r.readByte());
        r.readLong();
        // readChar is an unsigned 16-bit count; here the sync lists two entries.
        assertEquals(2, r.readChar());
        r.readLong();
        assertEquals(room, r.readString());
        r = messages(b, room);
        assertEquals(1, r.readChar());
        assertEquals(stored, r.readLong());
        assertEquals(1, r.readByte());
        assertEquals("hello Bob", r.readString());
        assertEquals(a.key, r.readString());
    }

    /**
     * A dropped connection resumes its session (same id; the channel's seqs go on): the push
     * missed meanwhile and the DATA written into the gap come through by RESEND, once, and a
     * request made while away waits for the resume. A session that ends starts over.
     */
    @Test
    public void droppedConnectionResumesItsSessionAndAnEndedOneStartsOver() throws Exception {
        Client a = register(913130003L, "Carol");
        Client b = register(913130004L, "Dave");
        String room = personRoom(a, b);
        // Kept to check that a resume keeps the session key and that a new session changes it.
        byte[] session = a.sender.getEncryptKey();
        // the network goes, so the connection stays down until it comes back
        a.sender.setNetworkAvailable(false);
        a.sender.close(true);
        waitFor("the drop", () -> !a.sender.isConnected());
        Packet said = ask(b, text(room, "are you there?", 1L));
        said.setPosition(2);
        said.readString();
        Packet gap = new Packet();
        // A raw frame is a 2-byte request id followed by the request body. It is written straight
        // onto the channel while the connection is down and must reach the server exactly once.
        gap.writeShort(SequenceGenerator.nextId());
        gap.writeRaw(text(room, "yes", 2L).toByteArray());
        a.send(gap.toByteArray());
        Packet check = codes(11, 7);
        check.writeTruncatedString(room);
        // Made while disconnected; its answer can only come after the resume.
        LinkedBlockingQueue<Object> waiting = send(a, check, 10000);
        a.sender.setNetworkAvailable(true);
        waitFor("the resume", a.sender::isConnected);
        assertArrayEquals(session, a.sender.getEncryptKey());
        // said was left just after its room string, so this long is the server's id for B's
        // message.
        assertEquals(said.readLong(), push(a, 8, 21, 16).readLong());
        assertEquals(room, push(a, 11, 2).readString());
        Packet r = (Packet) answer(waiting);
        r.setPosition(2);
        assertEquals(1, r.readByte());
        r = messages(b, room);
        assertEquals(2, r.readChar());
        r.readLong();
        r.readByte();
        assertEquals("are you there?", r.readString());
        r.readString();
        r.readLong();
        r.readByte();
        assertEquals("yes", r.readString());

        // as on the kick 8,12,0: a new session, the channel lost (1) and opened again (0) from seq 1
        a.closes.clear();
        a.sender.notifyDisconnect("0", true);
        // A new session closes the channel twice: lost, then opened again.
        waitFor("a new session", () -> a.closes.size() == 2);
        assertEquals("[1, 0]", a.closes.toString());
        assertFalse(Arrays.equals(session, a.sender.getEncryptKey()));
        r = ask(a, check);
        r.setPosition(2);
        // The same check that answered 1 on the resumed session answers 0 on the new one.
        assertEquals(0, r.readByte());
    }

    /**
     * A session closed for good (as on the kick 8,12,1) starts over from seq 1 when a request
     * brings the connection back.
     */
    @Test
    public void sessionClosedForGoodStartsOverWhenARequestReconnects() throws Exception {
        Client a = register(913130006L, "Fay");
        a.sender.notifyDisconnect("kicked", false);
        waitFor("the close", () -> !a.sender.isConnected());
        Packet check = codes(11, 7);
        check.writeTruncatedString("Unone");
        Packet r = ask(a, check);
        assertEquals(11, r.readByte());
        assertEquals(7, r.readByte());
    }

    /**
     * RequestManager2 hands each reply to the request whose id it echoes, across the ids' wrap
     * from 60000 to 1, and ends an unanswered request with its timeout (65535).
     */
    @Test
    public void repliesFindTheirRequestsByIdAndAnUnansweredOneTimesOut() throws Exception {
        Client a = register(913130005L, "Erin");
        // Spends ids until 59999 was the last one given out, so the next two requests get 60000
        // and, after the wrap, 1.
        while (SequenceGenerator.nextId() != 59999) {
            // the next requests get 60000 and 1
        }
        // the stand-in does not answer a text for a room its sender is not in
        LinkedBlockingQueue<Object> lost = send(a, text("Unone", "lost", 3L), 2000);
        Packet check = codes(11, 7);
        check.writeTruncatedString("Unone");
        Packet r = (Packet) answer(send(a, check, 10000));
        assertEquals(11, r.readByte());
        assertEquals(7, r.readByte());
        assertEquals(0, r.readByte());
        assertEquals(65535, answer(lost));
    }

    /** Packet's fields as the wire form gives them, and read back in the same order. */
    @Test
    public void packetFieldsHaveTheirWireForm() {
        Packet p = new Packet();
        p.writeByteValue(200);
        p.writeShort((short) -2);
        p.writeInt(0x01020304);
        p.writeLong48(0x0102030405L);
        p.writeLongEncoded(-2L);
        p.writeTruncatedString("h\u00e9");
        p.writeLengthPrefixed(new byte[] {9});
        p.writeString("ok");
        byte[] wire = p.toByteArray();
        // Worked example: 200 is C8; short -2 is FF FE; the int is written low byte first (04 03
        // 02 01); long48 takes 6 bytes high byte first; longEncoded -2 takes 8 bytes low byte
        // first (FE FF..FF). The truncated string is a 2-byte byte count (00 04) followed by
        // UTF-16 low byte first. writeLengthPrefixed puts 00 01 before the 9, and writeString adds
        // no length.
        assertArrayEquals(new byte[] {(byte) 200, -1, -2, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, -2, -1, -1, -1, -1, -1, -1, -1,
                0, 4, 'h', 0, (byte) 0xe9, 0, 0, 1, 9, 'o', 0, 'k', 0}, wire);
        Packet in = new Packet(wire);
        assertEquals(200, in.readByte() & 255);
        // readChar reads the short back unsigned: -2 becomes 65534.
        assertEquals(65534, in.readChar());
        assertEquals(0x01020304, in.readInt());
        assertEquals(0x0102030405L, in.readLong48());
        assertEquals(-2L, in.readLong());
        assertEquals("h\u00e9", in.readString());
        assertArrayEquals(new byte[] {9}, in.readLengthPrefixed());
        assertEquals("ok", ByteUtils.decodeString(in.readRemaining()));
        // Reading past the end gives 0 instead of throwing.
        assertEquals(0, in.readByte());
        Packet longText = new Packet();
        longText.writeTruncatedString(new String(new char[40000]));
        // A text longer than 30000 characters is cut to 30000 when written.
        assertEquals(30000, new Packet(longText.toByteArray()).readString().length());
    }
}
