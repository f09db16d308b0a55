package molo.main.friend;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;
import molo.setting.SettingsBlockFriendActivity;
import molo.setting.SettingsFriendsActivity;
import molo.setting.SettingsHiddenFriendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The friends tab: the friend list in its sections, a friend's popup and its favourite button,
 * the search, and the long-press menu that hides, blocks or deletes a friend, with the settings
 * lists of hidden and blocked friends that give them back. Its helpers serve the other friend
 * tests too.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the lists lay out all their rows
@Config(qualifiers = "h1600dp")
public class FriendsTabTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    public static FriendManager friends() {
        return OfflineService.getAppModel().friendManager;
    }

    /** A new peer asks the app's user as a friend, and the app accepts (10025, as the request list does). */
    public static TestUsers.Peer friend(TestUsers.User user, String nickname) throws Exception {
        TestUsers.Peer peer = TestUsers.peer(nickname);
        // The peer's invitation to the user, with "hi" as its message.
        Packet p = codes(9, 5, 10, 1);
        p.writeTruncatedString(user.key);
        p.writeTruncatedString("hi");
        peer.ask(p);
        // The invitation must arrive (relation type 2) before the app accepts it. Otherwise there
        // is nothing to accept.
        waitFor("the invitation", () -> friends().findPlayer(peer.user.moloid) != null
                && friends().findPlayer(peer.user.moloid).getRelationType() == 2);
        OfflineService.appModel.postToDataThread(MessageFactory.create(10025, peer.user.moloid));
        waitFor("the friend", () -> friends().isRealFriend(friends().findPlayer(peer.user.moloid)));
        return peer;
    }

    /**
     * The member as the peer sees it (10,0): relation type, introduction, how added, category,
     * favourite.
     */
    public static List<Object> seenBy(TestUsers.Peer peer, long other) throws Exception {
        Packet p = codes(10, 0);
        // The id is written as an int.
        p.writeInt((int) other);
        p.writeLongEncoded(0L);
        Packet r = peer.ask(p);
        r.setPosition(2);
        // The first byte must be 1, or the member is unknown and the fields that follow cannot be
        // read.
        assertEquals("known", 1, r.readByte());
        // The skipped fields are still read, in order, to keep the position right for the ones
        // returned.
        r.readInt();
        r.readLong();
        r.readByte();
        int type = r.readByte();
        r.readLong();
        r.readString();
        r.readString();
        r.readLong();
        String introduction = r.readString();
        int howAdded = r.readByte();
        r.readString();
        r.readString();
        r.readString();
        r.readLong();
        int category = r.readInt();
        return Arrays.asList(type, introduction, howAdded, category, (int) r.readByte());
    }

    /**
     * What the server keeps of the other member for the owner, asked (10,0) on a second login of
     * the owner's, which ends the app's: relation type, category, favourite.
     */
    public static List<Integer> stored(TestUsers.User owner, long other) throws Exception {
        // The second login ends the app's own session, so this is called only after the app's part
        // of a test is done.
        List<Object> seen = seenBy(TestUsers.peer(owner), other);
        return Arrays.asList((Integer) seen.get(0), (Integer) seen.get(3), (Integer) seen.get(4));
    }

    /** The visible texts under the view. */
    public static List<String> shown(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so text under a hidden parent is left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The friend tab of the main screen (the tab it opens on). */
    public static FriendFragment tab(MainActivity main) {
        // The tab is found by its type, so the order of the fragments does not matter.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendFragment) {
                return (FriendFragment) fragment;
            }
        }
        throw new AssertionError("no friend tab");
    }

    /** The list's row that shows the text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row where a user would, on its item view, and lets the screen redraw. */
    public static void tap(View row) {
        // Rows without an item view are clicked as a whole.
        View item = row.findViewById(R.id.ll_list_item);
        (item != null ? item : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the friend's row and picks the menu item (0 chat, 1 hide, 2 block, 3 delete). */
    static void menu(FriendFragment tab, String name, int item) {
        row(tab.contactList, name).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu's title must be the friend's name, so the item clicked acts on that friend.
        assertEquals(name, shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(item);
    }

    /** The list that the button of Settings > Friends opens. */
    static <T extends Activity> T settingsList(int button, Class<T> type) throws Exception {
        // Each call opens a fresh Settings > Friends screen.
        Robolectric.buildActivity(SettingsFriendsActivity.class).setup().get().findViewById(button).performClick();
        return TestUsers.next(type);
    }

    @Test
    public void friendIsListedAndItsPopupMakesItAFavourite() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = friend(ann, "Bob");
        FriendFragment tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // "Me" and "Ann" are the user's own section and name. They stay listed even without
        // friends.
        waitFor("Bob listed", () -> shown(tab.contactList).containsAll(Arrays.asList("Me", "Ann", "Friends(1)", "Bob")));

        row(tab.contactList, "Bob").performClick();
        assertEquals("[Bob, Close, Chat, Call, Rename, Category, Favourite]", dialogTexts());
        tab.detailHelper.favoriteButton.performClick();
        waitFor("Bob a favourite", () -> shown(tab.contactList).contains("Favourites(1)"));
        assertTrue(friends().findPlayer(bob.user.moloid).getIsFavorite());
        // The server keeps Bob as relation type 1, category 0, favourite 1.
        assertEquals(Arrays.asList(1, 0, 1), stored(ann, bob.user.moloid));
    }

    @Test
    public void hiddenAndBlockedFriendsLeaveTheListUntilTheirSettingsListGivesThemBack() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = friend(ann, "Bob");
        TestUsers.Peer cy = friend(ann, "Cy");
        FriendFragment tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor("both listed", () -> shown(tab.contactList).contains("Friends(2)"));
        menu(tab, "Bob", 1);
        menu(tab, "Cy", 2);
        // Exact equality: the Friends header goes too once no friend is shown.
        waitFor("both gone", () -> shown(tab.contactList).equals(Arrays.asList("Me", "Ann")));

        SettingsHiddenFriendActivity hidden = settingsList(R.id.btn_HideList, SettingsHiddenFriendActivity.class);
        waitFor("Bob hidden", () -> shown(hidden.findViewById(R.id.lv_FriendList_HideLockList)).equals(Arrays.asList("Bob", "Unhide")));
        SettingsBlockFriendActivity blocked = settingsList(R.id.btn_LockList, SettingsBlockFriendActivity.class);
        View blockList = blocked.findViewById(R.id.lv_FriendList_HideLockList);
        waitFor("Cy blocked", () -> shown(blockList).equals(Arrays.asList("Cy", "Unblock")));
        // Unblocks the one blocked friend, which empties the list.
        blocked.findViewById(R.id.btn_LiftLock).performClick();
        waitFor("Cy unblocked", () -> shown(blockList).isEmpty());
        waitFor("Cy back", () -> shown(tab.contactList).containsAll(Arrays.asList("Friends(1)", "Cy")));
        // Unblocking Cy does not bring back the hidden Bob.
        assertFalse(shown(tab.contactList).contains("Bob"));
        // The hidden Bob keeps relation type 1 and is stored with category 1000. The unblocked Cy
        // goes back to category 0.
        assertEquals(Arrays.asList(1, 1000, 0), stored(ann, bob.user.moloid));
        assertEquals(Arrays.asList(1, 0, 0), stored(ann, cy.user.moloid));
    }

    @Test
    public void searchKeepsTheMatchingFriendsAndDeleteEndsAFriendship() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        friend(ann, "Bob");
        TestUsers.Peer cy = friend(ann, "Cy");
        FriendFragment tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor("both listed", () -> shown(tab.contactList).contains("Friends(2)"));
        // Lowercase "bo" matches "Bob", so the search ignores case.
        tab.searchInput.setText("bo");
        waitFor("only Bob", () -> shown(tab.contactList).equals(Arrays.asList("Friends(1)", "Bob")));
        // back clears the search first
        tab.onBackPressed();
        waitFor("both again", () -> shown(tab.contactList).contains("Friends(2)"));
        menu(tab, "Cy", 3);
        waitFor("Cy gone", () -> row(tab.contactList, "Cy") == null);
        // After the delete, the server keeps relation type 4 for Cy.
        assertEquals(4, (int) stored(ann, cy.user.moloid).get(0));
    }
}
