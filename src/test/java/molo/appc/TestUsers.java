package molo.appc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TabHost;

import gs.molo.moloapp.communication.Channel;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.SequenceGenerator;
import gs.molo.moloapp.communication.SessionSender;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.messages.MessageFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.util.CommonUtils;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shared test helper (call StandIns.start() in @BeforeClass first).
 * freshApp() ends the app an earlier test in this JVM left running (see there).
 * Users: register(nickname) makes a fresh phone's account the app's own user, through the messages
 * the registration screens post (15006 agreement, 15007 phone, 15011 SMS PIN with nickname and
 * password: RegisterTest covers the screens themselves) and LoginFlow's own login and first sync;
 * it returns once the app is logged in and synced. peer(nickname) is a second party: a second
 * client made of the app's own communication classes (a SessionSender and a main Channel, the
 * requests framed as RequestManager2 frames them), registered and logged in on the chat stand-in
 * with the requests LoginFlow writes; peer.ask(body) answers a request, peer.push(codes...) the
 * next push the server sent it; peer(user) logs an existing account in on a second client (with
 * its password and SMS PIN), which kicks its other login; peer.sender.close(false) ends a peer.
 * Both give a User: phone (COUNTRY_CODE 886), nickname, password, moloid, member key.
 * Screens: waitFor(what, condition) runs the main looper in 50 ms steps (real time too, for the
 * servers' replies) until the condition holds, for at most 20 s; next(type) opens the activity the
 * app started next, which must be of that type; type(screen, id, text) types into a text field;
 * returnResult(child, parent) hands a finished screen's result to the screen that started it;
 * dialogTexts() gives the visible texts of the dialog shown last.
 * RealTabHost and RealTabSpec (named in robolectric.properties) let TabHost run its own code, so
 * that MainActivity finds the tab views that Robolectric's ShadowTabHost never makes.
 */
public final class TestUsers {
    public static final String[] PERMISSIONS = MoloAppStartTest.PERMISSIONS;
    public static final int COUNTRY_CODE = 886;
    /**
     * Each new User takes the next number, so the first phone is 915000001 and no two users in a
     * JVM share a phone.
     */
    private static long lastPhone = 915000000L;

    /** An account on the chat stand-in. */
    public static final class User {
        public final long phone;
        public final String nickname;
        public String password = "secret12";
        public long moloid;
        public String key;

        User(String nickname) {
            // Locked on the class, so users made on different threads never get the same phone.
            synchronized (TestUsers.class) {
                phone = ++lastPhone;
            }
            this.nickname = nickname;
        }
    }

    /** A second client; its replies and pushes are kept apart by their request ids (0: push). */
    public static final class Peer extends Channel {
        public final User user;
        public final SessionSender sender = new SessionSender();
        private final Map<Integer, Packet> replies = new ConcurrentHashMap<Integer, Packet>();
        private final LinkedBlockingQueue<Packet> pushes = new LinkedBlockingQueue<Packet>();

        Peer(User user) {
            // The same port as the app's main channel.
            super(AppConfig.port);
            this.user = user;
            sender.registerChannel(this);
            // Reconnects on its own if the session drops.
            sender.setAutoReconnect(true);
        }

        @Override
        public void onReceive(byte[] data) {
            Packet packet = new Packet(data);
            // The first two bytes are the request id, read unsigned; 0 marks a push.
            int id = packet.readChar();
            Packet body = new Packet(packet.readRemaining());
            if (id == 0) {
                pushes.add(body);
            } else {
                // A second reply with the same id replaces the first.
                replies.put(id, body);
            }
        }

        /** Sends the request and returns the reply's body, from its code bytes. */
        public Packet ask(Packet body) throws Exception {
            int id = SequenceGenerator.nextId();
            Packet framed = new Packet();
            // The id goes first as two bytes, where onReceive reads it back.
            framed.writeShort((short) id);
            framed.writeRaw(body.toByteArray());
            send(framed.toByteArray());
            // The first two code bytes name the request in the failure message.
            waitFor("a reply to " + body.toByteArray()[0] + "," + body.toByteArray()[1], () -> replies.containsKey(id));
            // Removed, so replies does not keep growing.
            return replies.remove(id);
        }

        /** A password sealed with the session's key, as LoginFlow sends it. */
        byte[] seal(String password) {
            Packet sealed = new Packet();
            // The password followed by the session key, sealed with RSA as one block.
            sealed.writeTruncatedString(password);
            sealed.writeRaw(sender.getEncryptKey());
            return CommonUtils.rsaEncrypt(sealed.toByteArray());
        }

        /** Sends the request that earns device ids (8,3,1), then logs in with them (8,3,0). */
        Peer logIn(Packet request) throws Exception {
            // The key is read before asking, so the ids are decoded with the key of this session.
            byte[] key = sender.getEncryptKey();
            Packet r = ask(request);
            // Position 3 skips the code bytes; the int after them is not used.
            r.setPosition(3);
            r.readInt();
            String appId = AppUtils.decodePayload(r.readLengthPrefixed(), key);
            String simId = AppUtils.decodePayload(r.readLengthPrefixed(), key);
            Packet p = codes(8, 3, 0, 67);
            p.writeInt(65585);
            p.writeInt(34);
            p.writeLengthPrefixed(AppUtils.encodePayload(appId, key));
            p.writeLengthPrefixed(AppUtils.encodePayload(simId, key));
            p.writeByteValue(1);
            p.writeTruncatedString("en_US");
            p.writeTruncatedString("");
            r = ask(p);
            // Position 2 is the status byte right after the two code bytes; 2 means logged in.
            r.setPosition(2);
            assertEquals("logged in", 2, r.readByte());
            user.moloid = r.readLong();
            // Fields not used here, read only to reach the key.
            r.readLong();
            r.readInt();
            r.readLong();
            r.readByte();
            user.key = r.readString();
            return this;
        }

        /** The next push that starts with the codes (read past them); others are passed over. */
        public Packet push(int... codes) throws Exception {
            while (true) {
                waitFor("a push", () -> !pushes.isEmpty());
                Packet push = pushes.poll();
                boolean match = true;
                for (int code : codes) {
                    // & 255 reads the byte unsigned, e.g. -56 as 200. All code bytes are read even
                    // after a mismatch, and a push that does not match is dropped, not queued
                    // again.
                    match &= (push.readByte() & 255) == code;
                }
                if (match) {
                    return push;
                }
            }
        }
    }

    private TestUsers() {
    }

    /** A packet that starts with the code bytes. */
    public static Packet codes(int... codes) {
        Packet packet = new Packet();
        for (int code : codes) {
            packet.writeByteValue(code);
        }
        return packet;
    }

    /**
     * Robolectric makes a new Application for each test but keeps the app's statics: this ends the
     * session of the app an earlier test left (for good) and lets the new Application start its
     * services and preferences anew, as a new process would. Call it before the app starts.
     */
    public static void freshApp() throws Exception {
        // The earlier app's session is static and outlives its Application, so it is closed and
        // waited out.
        SessionSender old = OfflineService.connection;
        if (old != null) {
            old.close(false);
            waitFor("the earlier app's session closed", () -> !old.isConnected());
        }
        RequestManager2.setFastSend(false);
        // FileProvider keeps the folders of the first app it served; each test's app has folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (Field cache : new Field[] {OfflineService.class.getDeclaredField("services"),
                AppUtils.class.getDeclaredField("moloPrefs")}) {
            cache.setAccessible(true);
            // The boolean field goes back to false and the preferences to null, so the new
            // Application sets both up again.
            cache.set(null, cache.getType() == boolean.class ? Boolean.FALSE : null);
        }
    }

    public static User register(String nickname) throws Exception {
        User user = new User(nickname);
        freshApp();
        // Started directly, since no launcher runs in these tests.
        OfflineService.instance.initServices();
        post(15006);
        post(15007, COUNTRY_CODE, user.phone);
        // The PIN exists only once the app's phone request has reached the server.
        waitFor("the SMS PIN", () -> StandIns.chat.smsPin(COUNTRY_CODE, user.phone) != null);
        post(15011, StandIns.chat.smsPin(COUNTRY_CODE, user.phone), nickname, user.password, Boolean.FALSE);
        // Logged in is not enough: the first sync must also have finished.
        waitFor("the login and its sync", () -> OfflineService.getAppModel().loginHandler.isLoggedIn()
                && !(Boolean) AppUtils.getPreference("LoginSyncing", false, Boolean.class));
        MyUserInfo info = OfflineService.getAppModel().settingsManager.getUserInfo();
        user.moloid = info.getMoloid();
        user.key = info.getMoloKey();
        return user;
    }

    private static void post(int what, Object... params) {
        OfflineService.appModel.postToDataThread(MessageFactory.create(what, params));
    }

    /** A new account, registered by a second client: 8,1,0 phone, 8,2,0 PIN, nickname and password. */
    public static Peer peer(String nickname) throws Exception {
        Peer peer = new Peer(new User(nickname));
        waitFor("the peer's session", peer.sender::isConnected);
        Packet p = codes(8, 1, 0, 67);
        p.writeInt(65585);
        p.writeShort((short) COUNTRY_CODE);
        // The phone is written in 6 bytes.
        p.writeLong48(peer.user.phone);
        p.writeString(Build.SERIAL);
        p.writeInt(34);
        peer.ask(p);
        p = codes(8, 2, 0);
        p.writeShort((short) COUNTRY_CODE);
        p.writeString(String.valueOf(peer.user.phone));
        p.writeTruncatedString(StandIns.chat.smsPin(COUNTRY_CODE, peer.user.phone));
        p.writeTruncatedString(nickname);
        p.writeLengthPrefixed(peer.seal(peer.user.password));
        p.writeString(Build.SERIAL);
        return peer.logIn(p);
    }

    /**
     * The user's account logged in on a second client (8,1,1 password, 8,2,1 SMS PIN), which kicks
     * its other login.
     */
    public static Peer peer(User user) throws Exception {
        Peer peer = new Peer(user);
        waitFor("the peer's session", peer.sender::isConnected);
        Packet p = codes(8, 1, 1, 67);
        p.writeInt(65585);
        p.writeShort((short) COUNTRY_CODE);
        p.writeString(String.valueOf(user.phone));
        p.writeLengthPrefixed(peer.seal(user.password));
        Packet r = peer.ask(p);
        r.setPosition(2);
        // 6 is the reply the server gives when the password matches.
        assertEquals("password taken", 6, r.readByte());
        p = codes(8, 2, 1);
        p.writeShort((short) COUNTRY_CODE);
        p.writeString(String.valueOf(user.phone));
        p.writeTruncatedString(StandIns.chat.smsPin(COUNTRY_CODE, user.phone));
        return peer.logIn(p);
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        boolean held = done.getAsBoolean();
        // 400 steps of 50 ms make the 20 s. Each step runs the main looper and also sleeps in real
        // time, so the servers' replies on other threads can arrive.
        for (int step = 0; step < 400 && !held; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            held = done.getAsBoolean();
        }
        assertTrue("waited for " + what, held);
    }

    /** Leaves every screen that the test left open, as the device does, so that none hears the next test's messages. */
    public static void leaveScreens() {
        // Only resumed screens are paused. Screens already paused or stopped are left as they are.
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        }
    }

    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        // Keeps the intent found by the condition, since getNextStartedActivity takes it off the
        // list.
        waitFor("a " + type.getSimpleName(), () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Built from a parceled copy, so the screen cannot share objects with the test's intent.
        T screen = Robolectric.buildActivity(type, parceled(started[0])).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The intent as the other screen gets it on a device: a copy through a Parcel (Robolectric hands on the same object). */
    public static Intent parceled(Intent intent) {
        if (intent == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewound before reading, or createFromParcel would start past the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The visible texts of the dialog shown last, or [] when it is not showing. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<String>();
        // A dialog that was shown and then dismissed gives [].
        if (dialog != null && dialog.isShowing()) {
            MoloAppStartTest.collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void returnResult(Activity child, Activity parent) {
        // Handing over a result is valid only once the child has finished.
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                parceled(shadowOf(child).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No methods are shadowed here, so TabHost runs its own code.
     */
    @Implements(TabHost.class)
    public static final class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static final class RealTabSpec {
    }
}
