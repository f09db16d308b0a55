/*
 * Checks push wake-up end to end. Ann registers, and the test waits until the chat server holds
 * her push registration id; then Ben befriends her. freshApp ends Ann's session before Ben speaks,
 * so his message waits on the server. A GCM receive broadcast must then start GcmIntentService,
 * and running that service must bring the message into Ann's chat rooms.
 */
package gs.molo.moloapp.gcm;

import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.chat.ChatsTabTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages: the login hands the app's push registration id to the chat server (8,5,0); a
 * push for an app whose process had ended starts its services, which log in and fetch the message
 * that waited.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void pushWakesTheEndedAppWhichFetchesTheWaitingMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.User ann = TestUsers.register("Ann");
        String registration = GoogleCloudMessaging.getInstance(app).register();
        // waitFor runs the main looper and real time in 50 ms steps for up to 20 s, so the id sent
        // at login has time to reach the server.
        waitFor("the push id sent", () -> registration.equals(StandIns.chat.pushId(ann.moloid)));
        TestUsers.Peer ben = TestUsers.peer("Ben");
        String room = ChatsTabTest.befriend(ben);

        TestUsers.freshApp();
        long said = ChatsTabTest.say(ben, room, 1, "wake up");
        // Cleared so that the next started service read below is the one the broadcast starts, not
        // one left from registration.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("molo.appc")
                .putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE).putExtra("msg", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it from that intent and
        // delivers the start itself, with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        ChatManager chats = OfflineService.appModel.chatManager;
        // The room can be absent until the fetch lands, hence the null check before reading its
        // last message time.
        waitFor("the message fetched", () -> chats.getChatRoomById(room) != null && chats.getChatRoomById(room).getLastMsgTime() >= said);
    }
}
