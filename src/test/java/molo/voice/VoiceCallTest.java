package molo.voice;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import gs.molo.moloapp.audio.PlaybackThread;
import gs.molo.moloapp.communication.Channel;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.SequenceGenerator;
import gs.molo.moloapp.messages.MessageFactory;

import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.appc.TestUsers.Peer;
import molo.appc.TestUsers.User;
import molo.main.MainActivity;
import molo.util.LoopThread;
import molo.ser.chat.MoloUser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice calls: a friend (a second client) rings the app's user, who answers on the call screen;
 * Speex frames of the microphone cross the UDP relay to the friend and the friend's frames reach
 * the app's playback; the user hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    /** The peer's voice channel, as VoiceSocketListener is the app's: its replies and the frames relayed to it. */
    static final class VoiceLine extends Channel {
        final Peer peer;
        final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
        final Map<Integer, Packet> replies = new ConcurrentHashMap<Integer, Packet>();
        volatile boolean open;

        VoiceLine(Peer peer) throws Exception {
            super(41000);
            this.peer = peer;
            peer.sender.register(this);
            // Voice mode is switched on only once the channel reports open.
            waitFor("the voice channel", () -> open);
            peer.sender.setVoiceMode(true);
        }

        @Override
        public void onReceive(byte[] data) {
            // A reply starts with the request id that join wrote as a short. It is stored under
            // that id so the waiting join can find it.
            Packet packet = new Packet(data);
            int id = packet.readChar();
            replies.put(id, new Packet(packet.readRemaining()));
        }

        @Override
        public void onData(byte[] data) {
            // Frames relayed from the app's microphone queue here for the test to poll.
            frames.add(data);
        }

        @Override
        public void onClosed() {
            open |= type == 0;
        }

        /** Joins the call's voice group (1,3), as VoiceModel.sendRequest does. */
        void join(String gid, String callerKey) throws Exception {
            int id = SequenceGenerator.nextId();
            Packet framed = new Packet();
            framed.writeShort((short) id);
            Packet body = codes(1, 3);
            body.writeTruncatedString(gid);
            body.writeTruncatedString(callerKey);
            framed.writeRaw(body.toByteArray());
            send(framed.toByteArray());
            // The reply arrives on the listener thread, so this waits for its id to show up in
            // replies.
            waitFor("the join", () -> replies.containsKey(id));
            Packet r = replies.get(id);
            // The result byte follows two leading bytes.
            r.setPosition(2);
            assertEquals("joined", 1, r.readByte());
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** A call a failed test left on is hung up, so that its recorder stops. */
    @After
    public void endCalls() {
        // Runs after every test, passed or failed, so a call left on doesn't keep its recorder
        // running into the next test.
        if (ChatLauncher.isCalling()) {
            OfflineService.appModel.postToDataThread(MessageFactory.create(1));
        }
    }

    @Test
    public void friendRingsUserAnswersVoiceCrossesTheRelayBothWaysAndUserHangsUp() throws Exception {
        User ann = TestUsers.register("Ann");
        Peer bob = TestUsers.peer("Bob");
        befriend(bob);
        VoiceLine line = new VoiceLine(bob);
        // the microphone hears syllables, tones of changing pitch with short pauses, over a little noise
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A fixed seed makes the noise the same on every run.
            final Random noise = new Random(1);
            int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes little-endian 16-bit samples in byte pairs. With an odd size the last
                // byte is left unwritten, yet the full size is still reported as read.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    // Each block of 1600 samples picks one of 13 pitch steps, (block × 7919) % 13.
                    // Block 1 gives 7919 % 13 = 2, so 0.14 rad per sample. Block 2 gives 4, so
                    // 0.18.
                    double pitch = 0.1 + sample / 1600 * 7919 % 13 * 0.02;
                    // The tone plays for the first 1100 samples of each block, then 500 samples of
                    // noise only. The peak of 9000 + 100 stays within a short.
                    short value = (short) (noise.nextInt(200) - 100 + (sample % 1600 < 1100 ? 9000 * Math.sin(sample * pitch) : 0));
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        String gid = dial(bob, ann.key);
        VoiceCallActivity call = next(VoiceCallActivity.class);
        assertEquals("Bob", text(call, R.id.tv_voicecall_name));
        assertEquals(call.getString(R.string.voice_hascall), text(call, R.id.tv_voicecall_state));
        line.join(gid, bob.user.key);

        call.findViewById(R.id.btn_voicecall_answer).performClick();
        // The answer reaches Bob as a (16,4) push: the call's gid, the answering user's key, then
        // the state byte.
        Packet answered = bob.push(16, 4);
        assertEquals(gid, answered.readString());
        assertEquals(ann.key, answered.readString());
        assertEquals("taken", 3, answered.readByte());
        waitFor("the call on", () -> call.getString(R.string.talking).equals(text(call, R.id.tv_voicecall_state)));
        assertEquals(View.GONE, call.findViewById(R.id.btn_voicecall_answer).getVisibility());

        // Bob sends four Speex frames until the app plays him; the app's microphone reaches Bob
        byte[] frames = new byte[28 * 4];
        // The frames are sent again on each try until a playback thread for this call runs.
        waitFor("Bob played", () -> {
            bob.sender.send(41000, gid, frames);
            return playing(gid);
        });
        // Null after ten seconds fails the check below.
        byte[] heard = line.frames.poll(10, TimeUnit.SECONDS);
        assertTrue("a frame from the app", heard != null && heard.length > 0 && heard.length % 28 == 0);

        call.findViewById(R.id.btn_voicecall_hangup).performClick();
        // The screen finishes within the click. The call state ends later, hence the wait below.
        assertTrue(call.isFinishing());
        Packet ended = bob.push(16, 4);
        assertEquals(gid, ended.readString());
        assertEquals(ann.key, ended.readString());
        assertEquals("ended", 5, ended.readByte());
        waitFor("the app idle", () -> !ChatLauncher.isCalling());
    }

    /**
     * A call held for ten seconds counts on; a friend who then hangs up (16,5) ends the call on the app too: the call
     * screen closes, the microphone stops.
     */
    @Test
    public void friendHangingUpEndsTheCallOnTheApp() throws Exception {
        User ivy = TestUsers.register("Ivy");
        Peer jay = TestUsers.peer("Jay");
        befriend(jay);
        VoiceLine line = new VoiceLine(jay);
        String gid = dial(jay, ivy.key);
        VoiceCallActivity call = next(VoiceCallActivity.class);
        line.join(gid, jay.user.key);
        call.findViewById(R.id.btn_voicecall_answer).performClick();
        jay.push(16, 4);
        waitFor("the call on", () -> call.getString(R.string.talking).equals(text(call, R.id.tv_voicecall_state)));
        // held for ten seconds of the looper's clock, the call goes on counting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Compared as text, which works for fixed "mm:ss": "00:09" < "00:10" < "00:11".
        waitFor("ten seconds counted", () -> text(call, R.id.tv_voicecall_time).compareTo("00:10") >= 0);
        jay.ask(codes(16, 5));
        waitFor("the call screen closed", call::isFinishing);
        waitFor("the app idle", () -> !ChatLauncher.isCalling());
        // Any LoopThread in the process counts, so none may be left running from an earlier test.
        waitFor("the microphone off", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LoopThread));
    }

    /** The user calls a friend who is in another call (16,1,0), then one who turns the call down (16,3 2). */
    @Test
    public void callToABusyFriendOrOneWhoDeclinesEndsOnTheCallScreen() throws Exception {
        TestUsers.register("Cal");
        Peer dee = TestUsers.peer("Dee");
        Peer eli = TestUsers.peer("Eli");
        MainActivity main = befriend(dee);
        // Eli rings Dee first, so Dee is already in a call when the user dials her. The push below
        // takes Eli's ring off Dee's queue.
        dial(eli, dee.user.key);
        dee.push(16, 2);
        ChatLauncher.startVoiceCall(main, dee.user.key);
        VoiceCallActivity call = next(VoiceCallActivity.class);
        assertEquals("Dee", text(call, R.id.tv_voicecall_name));
        waitFor("the busy hint", call::isFinishing);
        assertEquals(call.getString(R.string.voicecall_busy), ShadowToast.getTextOfLatestToast());
        waitFor("the app idle", () -> !ChatLauncher.isCalling());

        // Eli hangs up, freeing Dee for the second call.
        eli.ask(codes(16, 5));
        ChatLauncher.startVoiceCall(main, dee.user.key);
        call = next(VoiceCallActivity.class);
        assertEquals(call.getString(R.string.voicecall_calling), text(call, R.id.tv_voicecall_state));
        Packet ring = dee.push(16, 2);
        String gid = ring.readString();
        Packet p = codes(16, 3);
        p.writeTruncatedString(gid);
        p.writeByteValue(2);
        dee.ask(p);
        waitFor("the call screen closed", call::isFinishing);
        waitFor("the app idle", () -> !ChatLauncher.isCalling());
    }

    /** A call the caller takes back (16,3 4) closes the call screen; one left ringing stops after some 36 s. */
    @Test
    public void incomingCallTakenBackOrLeftUnansweredClosesTheCallScreen() throws Exception {
        TestUsers.register("Fio");
        Peer gil = TestUsers.peer("Gil");
        Peer hub = TestUsers.peer("Hub");
        befriend(gil, hub);
        // Dials the app's own user, whose key the settings hold.
        String gid = dial(gil, OfflineService.appModel.settingsManager.getUserInfo().getMoloKey());
        VoiceCallActivity call = next(VoiceCallActivity.class);
        Packet p = codes(16, 3);
        p.writeTruncatedString(gid);
        p.writeByteValue(4);
        gil.ask(p);
        waitFor("the call screen closed", call::isFinishing);
        waitFor("the app idle", () -> !ChatLauncher.isCalling());

        dial(hub, OfflineService.appModel.settingsManager.getUserInfo().getMoloKey());
        VoiceCallActivity unanswered = next(VoiceCallActivity.class);
        assertEquals(unanswered.getString(R.string.voice_hascall), text(unanswered, R.id.tv_voicecall_state));
        // Thirty-seven seconds pass the ring timeout of some 36 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(37));
        assertTrue(unanswered.isFinishing());
        assertEquals(unanswered.getString(R.string.voice_noaccept, "Hub"), ShadowToast.getTextOfLatestToast());
        waitFor("the app idle", () -> !ChatLauncher.isCalling());
    }

    /** The peer dials the member with this key (16,1): the call's group id. */
    static String dial(Peer peer, String key) throws Exception {
        Packet p = codes(16, 1);
        p.writeTruncatedString(key);
        Packet r = peer.ask(p);
        // The result byte follows two leading bytes, and the group id comes after it.
        r.setPosition(2);
        assertEquals("dialled", 1, r.readByte());
        return r.readString();
    }

    /** Befriends the peers (the add-friend screen's 10029) and shows the main screen, where the user waits. */
    static MainActivity befriend(Peer... peers) throws Exception {
        for (Peer peer : peers) {
            OfflineService.appModel.postToDataThread(MessageFactory.create(10029, 2, peer.user.key, "hi"));
            // The request is answered asynchronously, so this waits until the friend's relation
            // type reads 1.
            waitFor("a friend", () -> {
                MoloUser friend = OfflineService.appModel.friendManager.findPlayerByKey(peer.user.key);
                return friend != null && friend.getRelationType() == 1;
            });
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Android hands the voice model the service's binder when it binds the service
        VoiceService service = Robolectric.buildService(VoiceService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VoiceService.class), service.onBind(null));
        return main;
    }

    /** Whether the app plays the call's frames: a playback thread for the call is running. */
    static boolean playing(String gid) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only a playback thread keyed by this call's gid counts. Threads of other calls are
            // skipped.
            if (thread instanceof PlaybackThread && gid.equals(((PlaybackThread) thread).key)) {
                return true;
            }
        }
        return false;
    }

    static String text(VoiceCallActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
