/*
 * Holds two tests of the connectivity broadcast. In the first, Ann's read of Ben's message exists
 * only in the local room record; a CONNECTED broadcast must then start CheckReadService twice, and
 * running one of them must end with Ben receiving a push that starts 8,21,16. In the second, with
 * no active network, a DISCONNECTED broadcast must start no service.
 */
package molo.appc;

import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.model.ChatManager;

import molo.main.chat.ChatsTabTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A network that comes back: both connectivity receivers (OfflineService's and the manifest's
 * ConnectStatus) start the read check, which sends the server the reads it missed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** Android's connectivity broadcast, with the network in the state given (the services started before are passed over). */
    static void networkBroadcast(NetworkInfo.DetailedState state) {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Builds Wi-Fi info with subtype 0, marked available and marked connected only for
        // CONNECTED, so the receivers see the state asked for.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED);
        // The extra key is the one ConnectivityManager.EXTRA_NETWORK_INFO names.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkBackSendsTheReadThatTheServerMissed() throws Exception {
        TestUsers.register("Ann");
        TestUsers.Peer ben = TestUsers.peer("Ben");
        String room = ChatsTabTest.befriend(ben);
        long said = ChatsTabTest.say(ben, room, 1, "hello Ann");
        ChatManager chats = OfflineService.appModel.chatManager;
        waitFor("the message", () -> chats.getChatRoomById(room) != null && chats.getChatRoomById(room).getLastMsgTime() >= said);
        // read on the phone while its request was lost
        BaseChatRoom read = chats.getChatRoomById(room);
        read.setMyLastReadTime(said);
        chats.updateChatRooms(read);

        networkBroadcast(NetworkInfo.DetailedState.CONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        // Two starts are expected, one from each receiver; only the first intent is run below.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CheckReadService.class.getName(), check.getComponent().getClassName());
        assertEquals(CheckReadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(CheckReadService.class, check).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // push() passes over Ben's other pushes and fails through waitFor when no matching one
        // arrives within a 20 s wait.
        ben.push(8, 21, 16);
    }

    @Test
    public void withoutANetworkNothingStarts() throws Exception {
        TestUsers.freshApp();
        OfflineService.instance.initServices();
        // With no active network the receivers must start nothing. networkBroadcast clears earlier
        // starts first, so the null below can only mean this broadcast started none.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        networkBroadcast(NetworkInfo.DetailedState.DISCONNECTED);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
