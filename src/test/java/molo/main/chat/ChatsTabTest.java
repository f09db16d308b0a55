package molo.main.chat;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.messages.MessageFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.appc.TestUsers.Peer;
import molo.appc.TestUsers.User;
import molo.chathistory.ChatHistoryActivity;
import molo.main.MainActivity;
import molo.main.friend.FriendsTabTest;
import molo.ser.chat.MoloUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chats tab: a friend's message shows as a recent chat with its unread count, which reading it
 * clears (and the server keeps the read); the search finds it; a chat can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** The user asks the peer as a friend (the add-friend screen's 10029); their person room's id. */
    public static String befriend(Peer peer) throws Exception {
        OfflineService.appModel.postToDataThread(MessageFactory.create(10029, 2, peer.user.key, "hi"));
        MoloUser[] friend = new MoloUser[1];
        waitFor("a friend", () -> (friend[0] = OfflineService.appModel.friendManager.findPlayerByKey(peer.user.key)) != null
                && friend[0].getRelationType() == 1 && friend[0].getChatroomKey() != null);
        // the friend list's refresh that follows reaches no screen yet
        Thread.sleep(300);
        settle();
        return friend[0].getChatroomKey();
    }

    /** The peer sends a message of the type, as ChatManager.saveServerMessage does (11,2); its server id. */
    public static long say(Peer peer, String room, int type, String content) throws Exception {
        Packet p = codes(11, 2);
        p.writeTruncatedString(room);
        p.writeByte((byte) type);
        p.writeTruncatedString(content);
        p.writeLongEncoded(System.nanoTime());
        Packet r = peer.ask(p);
        r.setPosition(2);
        r.readString();
        return r.readLong();
    }

    /** The visible texts under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The main screen on its chats tab, as the user taps it. */
    static ChatFragment chatsTab(ActivityController<MainActivity> main) {
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        return (ChatFragment) main.get().getSupportFragmentManager().getFragments().get(0);
    }

    /** The next activity started, with its controller (TestUsers.next gives the activity alone). */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor("a " + type.getSimpleName(), () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, TestUsers.parceled(started[0])).setup();
        settle();
        return screen;
    }

    /** The user leaves the screen with Back, and Android ends it. */
    public static void close(ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** Runs the main looper a little, so that the screen lays out what changed. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The read pointer the server keeps for the member in the room (11,5 from 0, as the peer asks it). */
    static long readUpTo(Peer peer, String room, String key) {
        Packet p = codes(11, 5);
        p.writeTruncatedString(room);
        p.writeLongEncoded(0L);
        Packet r;
        try {
            r = peer.ask(p);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        r.setPosition(3);
        r.readString();
        r.readLong();
        long read = -1;
        for (int i = r.readInt(); i > 0; i--) {
            String member = r.readString();
            long upTo = r.readLong();
            read = member.equals(key) ? upTo : read;
        }
        return read;
    }

    @Test
    public void friendsMessageIsListedUnreadUntilTheUserReadsIt() throws Exception {
        User ann = TestUsers.register("Ann");
        Peer ben = TestUsers.peer("Ben");
        String room = befriend(ben);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ChatFragment tab = chatsTab(main);
        assertEquals("[]", texts(tab.roomListView).toString());

        long said = say(ben, room, 1, "hello Ann");
        waitFor("the chat listed", () -> texts(tab.roomListView).contains("hello Ann"));
        List<String> row = texts(tab.roomListView);
        assertEquals("[Ben, hello Ann, 1]", row.subList(0, 3).toString());

        tab.roomListView.getChildAt(0).findViewById(R.id.ll_list_item).performClick();
        main.pause();
        ActivityController<ChatHistoryActivity> chat = open(ChatHistoryActivity.class);
        assertEquals("" + ben.user.moloid, chat.get().getIntent().getStringExtra("Friends"));
        waitFor("the message in the room", () -> texts(chat.get().messageList).contains("hello Ann"));
        waitFor("the read stored", () -> readUpTo(ben, room, ann.key) == said);
        close(chat);
        TestUsers.returnResult(chat.get(), main.get());
        main.resume();
        waitFor("the unread count gone", () -> !texts(tab.roomListView).contains("1"));
        assertEquals("[Ben, hello Ann]", texts(tab.roomListView).subList(0, 2).toString());
    }

    /**
     * The search lists the chats whose seen messages match, and opens one at its message; one that
     * matches nothing says so. Deleting a chat (long press, Delete, OK) drops it and its messages.
     */
    @Test
    public void searchFindsAChatByItsMessagesAndDeleteRemovesIt() throws Exception {
        TestUsers.register("Cid");
        Peer dan = TestUsers.peer("Dan");
        String room = befriend(dan);
        say(dan, room, 1, "see you at noon");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ChatFragment tab = chatsTab(main);
        waitFor("the chat listed", () -> texts(tab.roomListView).contains("see you at noon"));
        // the search looks through the messages the user has seen
        tab.roomListView.getChildAt(0).findViewById(R.id.ll_list_item).performClick();
        main.pause();
        close(open(ChatHistoryActivity.class));
        main.resume();

        main.get().findViewById(R.id.btn_title_chat_search).performClick();
        TestUsers.type(main.get(), R.id.ACT_ChatSearch, "noon");
        settle();
        waitFor("the search result", () -> texts(tab.searchList).contains("1 found"));
        assertEquals("[Chat messages(1), Dan, 1 found]", texts(tab.searchList).toString());
        tab.searchList.getChildAt(1).findViewById(R.id.ll_list_item).performClick();
        main.pause();
        ActivityController<ChatHistoryActivity> found = open(ChatHistoryActivity.class);
        waitFor("the message found", () -> texts(found.get().messageList).contains("see you at noon"));
        close(found);
        main.resume();
        TestUsers.type(main.get(), R.id.ACT_ChatSearch, "midnight");
        settle();
        assertEquals("[Not found]", texts(tab.notFoundLayout).toString());
        main.get().findViewById(R.id.ll_chat_search_exit).performClick();

        tab.roomListView.getChildAt(0).findViewById(R.id.ll_list_item).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("[Delete the chat history with Dan?, Cancel, OK]", TestUsers.dialogTexts());
        tab.dialog.findViewById(R.id.btn_open).performClick();
        settle();
        assertEquals("[No chats yet]", texts(tab.rootLayout).toString());
        assertEquals(0, OfflineService.getAppModel().database.getMessageCount(room));
    }

    /**
     * A chat where more than one seen message matches opens the search screen, which lists the
     * messages and opens the room at the one tapped.
     */
    @Test
    public void chatWithSeveralMatchesOpensItsSearchScreen() throws Exception {
        TestUsers.register("Eve");
        Peer fay = TestUsers.peer("Fay");
        String room = befriend(fay);
        say(fay, room, 1, "lunch at noon");
        say(fay, room, 1, "noon is too late");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ChatFragment tab = chatsTab(main);
        waitFor("the chat listed", () -> texts(tab.roomListView).contains("noon is too late"));
        tab.roomListView.getChildAt(0).findViewById(R.id.ll_list_item).performClick();
        main.pause();
        close(open(ChatHistoryActivity.class));
        main.resume();

        main.get().findViewById(R.id.btn_title_chat_search).performClick();
        TestUsers.type(main.get(), R.id.ACT_ChatSearch, "noon");
        waitFor("the search result", () -> texts(tab.searchList).contains("2 found"));
        tab.searchList.getChildAt(1).findViewById(R.id.ll_list_item).performClick();
        main.pause();
        ActivityController<ChatSearchActivity> search = open(ChatSearchActivity.class);
        ViewGroup list = search.get().findViewById(R.id.elv_ContactList);
        List<String> rows = texts(list);
        assertEquals(Arrays.asList("2 messages contain “noon”", "Fay", "lunch at noon"), rows.subList(0, 3));
        assertEquals(Arrays.asList("Fay", "noon is too late"), rows.subList(4, 6));
        FriendsTabTest.tap(FriendsTabTest.row(list, "noon is too late"));
        ActivityController<ChatHistoryActivity> found = open(ChatHistoryActivity.class);
        waitFor("the message found", () -> texts(found.get().messageList).contains("noon is too late"));
        assertEquals("noon", found.get().searchInput.getText().toString());
    }
}
