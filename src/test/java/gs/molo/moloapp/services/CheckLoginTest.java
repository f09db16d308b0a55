/*
 * Drops the app's session with reconnecting switched off and proves it stays down. It then
 * advances the main looper so that CheckLoginService runs its check, which must connect again. A
 * message from Ben arriving afterwards shows the new session works.
 */
package gs.molo.moloapp.services;

import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gs.molo.moloapp.model.ChatManager;

import java.time.Duration;

import molo.appc.OfflineService;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.chat.ChatsTabTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The check-login service: a connection that is down is made again at its next check (every 30
 * seconds), and messages come in again.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void droppedConnectionIsMadeAgainAtTheNextCheck() throws Exception {
        TestUsers.register("Ann");
        TestUsers.Peer ben = TestUsers.peer("Ben");
        String room = ChatsTabTest.befriend(ben);
        ServiceController<CheckLoginService> check = Robolectric.buildService(CheckLoginService.class).create();
        // dropped, and switched off so that only the check asks it to connect again
        OfflineService.connection.setEnabled(false);
        OfflineService.connection.close(true);
        waitFor("the connection dropped", () -> !OfflineService.connection.isConnected());
        // A real second with the connection still down shows nothing else brings it back, so the
        // later reconnect can only come from the check.
        Thread.sleep(1000);
        assertFalse(OfflineService.connection.isConnected());

        // Moves the main looper's clock 30 s ahead and runs the tasks that fall due in that time,
        // the service's next check among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the connection made again", OfflineService.connection::isConnected);
        long said = ChatsTabTest.say(ben, room, 1, "still there?");
        ChatManager chats = OfflineService.appModel.chatManager;
        waitFor("the message", () -> chats.getChatRoomById(room).getLastMsgTime() >= said);
        // Ends the service that create() started above.
        check.destroy();
    }
}
