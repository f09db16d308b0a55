/*
 * Checks the notifications and the push dialog that a message brings while the signed-in user is
 * not on that room's screen. Each test registers a user and has a peer befriend them. The peer
 * then sends through say or a raw packet, and the test polls with waitFor because the app handles
 * the message later. The helpers notifications, title and text read what Robolectric's shadow
 * NotificationManager has posted. screenOn sets the shadow PowerManager's interactive flag, which
 * the first test turns off before the message arrives.
 */
package molo.pushdialog;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.waitFor;
import static molo.main.chat.ChatsTabTest.befriend;
import static molo.main.chat.ChatsTabTest.say;
import static molo.main.chat.ChatsTabTest.settle;
import static molo.main.chat.ChatsTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.appc.TestUsers.Peer;
import molo.appc.TestUsers.User;
import molo.chathistory.ChatHistoryActivity;
import molo.chathistory.ChatRoomTest;
import molo.main.MainActivity;
import molo.main.chat.ChatsTabTest;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A friend's message while the app is not in front: with the screen off the push dialog shows it
 * and a notification tells of it; the user goes from the dialog into the chat, which clears the
 * notification. A group invitation has its own notification; the room on screen brings none.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** Leaves every screen that the test opened, as the device does, so that none hears the next test's messages. */
    @After
    public void leave() {
        TestUsers.leaveScreens();
    }

    /**
     * Returns the posted notifications as the shadow lists them; tests that expect exactly one
     * rely on Robolectric giving each test a fresh application.
     */
    static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String title(Notification notification) {
        // String.valueOf turns a missing title into the text "null", so a comparison fails instead
        // of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static void screenOn(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // Later calls to PowerManager.isInteractive in the app return this value.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    @Test
    public void messageWhileTheScreenIsOffShowsThePushDialogAndANotification() throws Exception {
        TestUsers.register("Ann");
        Peer ben = TestUsers.peer("Ben");
        String room = befriend(ben);
        // The screen goes off before Ben speaks, so the message arrives while the device is not
        // interactive.
        screenOn(false);
        say(ben, room, 1, "are you up?");

        // ChatsTabTest.open takes the PushDialogSleepActivity that the message started, and the
        // dialog's whole window is searched for Ben's name and his words.
        ActivityController<PushDialogSleepActivity> dialog = ChatsTabTest.open(PushDialogSleepActivity.class);
        List<String> shown = texts(dialog.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Ben") && shown.contains("are you up?"));
        waitFor("the notification", () -> notifications().size() == 1);
        Notification notice = notifications().get(0);
        assertEquals("Message from Ben", title(notice));
        assertEquals("are you up?", text(notice));
        // The notice's content intent targets the chat screen and names this room in the roomid
        // extra.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ChatHistoryActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(room, opens.getStringExtra("roomid"));

        // The screen comes back on before the dialog's button is pressed; the chat room that the
        // button opens is expected to clear the notice once the message shows.
        screenOn(true);
        dialog.get().findViewById(R.id.btn_Express).performClick();
        ActivityController<ChatHistoryActivity> chat = ChatsTabTest.open(ChatHistoryActivity.class);
        waitFor("the message in the room", () -> {
            settle();
            return texts(chat.get().messageList).contains("are you up?");
        });
        assertEquals(0, notifications().size());
    }

    /** A friend's message is notified on a channel that the system shows. */
    @Test
    public void messageNotificationIsOnAChannelThatIsShown() throws Exception {
        TestUsers.register("Kim");
        Peer lou = TestUsers.peer("Lou");
        say(lou, befriend(lou), 1, "hello");
        waitFor("the notification", () -> notifications().size() == 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The system hides a channel whose importance is IMPORTANCE_NONE, so the importance must
        // be above that for the notice to be seen.
        assertTrue(manager.getNotificationChannel(notifications().get(0).getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);
    }

    /** Ben makes a group with Ann in it: she is told of the invitation, which leads to her groups. */
    @Test
    public void groupInvitationIsNotified() throws Exception {
        User ann = TestUsers.register("Ann");
        Peer ben = TestUsers.peer("Ben");
        // The packet holds, in this order, the group name, an encoded long 0, an int 1 and Ann's
        // key, and ben.ask sends it as Ben.
        Packet group = codes(12, 2);
        group.writeTruncatedString("Hikers");
        group.writeLongEncoded(0L);
        group.writeInt(1);
        group.writeTruncatedString(ann.key);
        ben.ask(group);

        waitFor("the invitation's notice", () -> notifications().size() == 1);
        Notification notice = notifications().get(0);
        assertEquals("Hikers", title(notice));
        // The expected words come from the app's own string resources through the running
        // OfflineService.
        assertEquals(OfflineService.instance.getString(R.string.hint_group_invite), text(notice));
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The invitation's notice opens MainActivity with inviteGroupNotify set, not a chat room.
        assertTrue(opens.getBooleanExtra("inviteGroupNotify", false));
    }

    /** A friend's video is told with the friend's name; a group message shows its own words. */
    @Test
    public void notificationTellsWhatWasSentOrShowsTheWords() throws Exception {
        User eva = TestUsers.register("Eva");
        Peer fox = TestUsers.peer("Fox");
        String room = befriend(fox);
        // Type 6 with an empty JSON body is told by the sender's name, not shown as text.
        say(fox, room, 6, "{}");
        waitFor("the video's notification", () -> notifications().size() == 1);
        assertEquals("Fox sent a video", text(notifications().get(0)));

        Packet group = codes(12, 2);
        group.writeTruncatedString("Hikers");
        group.writeLongEncoded(0L);
        group.writeInt(1);
        group.writeTruncatedString(eva.key);
        Packet made = fox.ask(group);
        // Ben's reply to the group packet holds the new group's id, read as a string from position
        // 5.
        made.setPosition(5);
        String gid = made.readString();
        waitFor("the invitation", () -> OfflineService.appModel.groupManager.getGroups().size() == 1);
        // The app itself posts 13010 with the group id and TRUE on its data thread, and Fox speaks
        // only after Eva's member state reads 1.
        OfflineService.appModel.postToDataThread(MessageFactory.create(13010, gid, Boolean.TRUE));
        waitFor("Eva in", () -> OfflineService.appModel.groupManager.getGroupMember(gid, eva.key).getState() == 1);
        say(fox, gid, 1, "100% up for it");
        // The check uses anyMatch rather than a count, because the earlier video notice and the
        // invitation's notice may still be listed.
        waitFor("the group message's notification", () -> notifications().stream().anyMatch(n -> "100% up for it".equals(text(n))));
    }

    /** A friend's location is told with the friend's name and nothing more. */
    @Test
    public void locationNotificationTellsWhoSentIt() throws Exception {
        TestUsers.register("Gil");
        Peer hal = TestUsers.peer("Hal");
        String room = befriend(hal);
        say(hal, room, 103, "{}");
        waitFor("the location's notification", () -> notifications().size() == 1);
        assertEquals("Hal sent a location", text(notifications().get(0)));
    }

    /** A message to the room on screen brings no notice nor push dialog; one after the user left the room does. */
    @Test
    public void roomOnScreenIsNotNotified() throws Exception {
        TestUsers.register("Cid");
        Peer dan = TestUsers.peer("Dan");
        String room = befriend(dan);
        // openRoom puts this room on screen before Dan speaks.
        ActivityController<ChatHistoryActivity> chat = ChatRoomTest.openRoom(room);
        say(dan, room, 1, "first");
        waitFor("the message in the room", () -> {
            settle();
            return texts(chat.get().messageList).contains("first");
        });
        assertEquals(0, notifications().size());
        // No started activity means the message opened no push dialog either.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Once the room is closed, the same kind of message is notified again, with Dan's name in
        // the title.
        ChatsTabTest.close(chat);
        say(dan, room, 1, "second");
        waitFor("the notification", () -> notifications().size() == 1);
        assertEquals("Message from Dan", title(notifications().get(0)));
    }
}
