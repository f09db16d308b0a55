/*
 * Robolectric tests drive the add-friend screens while TestUsers.Peer objects act as the other
 * user by sending raw packets to the servers started once for the class. The helpers set up each
 * path: publicId and qrKey prepare the peer, openAddFriend reaches the add screen, search and
 * scanned drive the user ID and QR screens, and asking and invitation seed and find rows of the
 * invitation list. Each test registers the app's user before any peer, follows screens in the
 * order the app starts them through next and returnResult, and ends by checking friends() or what
 * each side records.
 */
package molo.addfriend;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.returnResult;
import static molo.appc.TestUsers.type;
import static molo.appc.TestUsers.waitFor;
import static molo.main.friend.FriendsTabTest.friend;
import static molo.main.friend.FriendsTabTest.friends;
import static molo.main.friend.FriendsTabTest.seenBy;
import static molo.main.friend.FriendsTabTest.shown;
import static molo.main.friend.FriendsTabTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import gs.molo.moloapp.communication.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;
import molo.qrcode.AddFriendByQRCodeActivity;
import molo.qrcode.QRCodeCaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a friend: by a user ID search with a self-introduction, by a QR key, and by answering the
 * invitations in the add-friend screen's list.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the lists lay out all their rows
@Config(qualifiers = "h1600dp")
public class AddFriendTest {
    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before every test in the class, so the servers that register, peer and ask
        // talk to are already up.
        StandIns.start();
    }

    /** Sets the peer's public ID (8,5,9). */
    static void publicId(TestUsers.Peer peer, String id) throws Exception {
        Packet p = codes(8, 5, 9);
        p.writeTruncatedString(id);
        Packet r = peer.ask(p);
        // The first three bytes of the reply are skipped; the byte at position 3 must be 1, so an
        // ID that was not set fails the test here rather than in a later search.
        r.setPosition(3);
        assertEquals(1, r.readByte());
    }

    /** A new QR key of the peer's (8,5,8); the one before finds no one any more. */
    static String qrKey(TestUsers.Peer peer) throws Exception {
        Packet r = peer.ask(codes(8, 5, 8));
        // The key is the string at position 4 of the reply; each call asks for a new key, so two
        // calls give an older and a newer one, as the QR test needs.
        r.setPosition(4);
        return r.readString();
    }

    /** The add-friend screen, opened from the main screen's title. */
    public static AddFriendActivity openAddFriend() throws Exception {
        // setup runs the main screen through create, start and resume, so its title view exists
        // and can take the click; next then waits for the add screen it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fl_ToAddFriend).performClick();
        return next(AddFriendActivity.class);
    }

    /** Searches the ID on the user ID screen and waits for the status it should show (0: none). */
    static void search(AddFriendByUserIdActivity screen, String id, int status) throws Exception {
        // typing focuses the field (Robolectric's ShadowActivity keeps the focus that the app reads)
        shadowOf(screen).setCurrentFocus(screen.searchInput);
        type(screen, R.id.et_Name_Input, id);
        screen.findViewById(R.id.img_search).performClick();
        // Status 0 means a hit, so it waits for the add button; otherwise it waits until the
        // status view shows exactly that string, for example search_No_Find_User after searching
        // "nobody".
        waitFor("the answer to " + id, () -> status == 0 ? screen.addFriendButton.isShown()
                : screen.statusView.isShown() && screen.getString(status).equals(screen.statusView.getText().toString()));
    }

    /** The QR button's scanner (QRScanTest scans) hands the key back; the QR add screen opens. */
    public static AddFriendByQRCodeActivity scanned(AddFriendActivity add, String key) throws Exception {
        add.qrCodeButton.performClick();
        Intent scanner = shadowOf(add).getNextStartedActivityForResult().intent;
        // The started intent must name the scanner, so the test fails if the QR button opens any
        // other screen.
        assertEquals(QRCodeCaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The result goes back on the very intent the add screen started, with result code 2 and
        // the key under "qrcode", and the add screen is expected to open the QR add screen in
        // answer.
        shadowOf(add).receiveResult(scanner, 2, new Intent().putExtra("qrcode", key));
        return next(AddFriendByQRCodeActivity.class);
    }

    @Test
    public void userIdSearchFindsAMemberAndTheIntroductionAsksIt() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = TestUsers.peer("Bob");
        publicId(bob, "bob1");
        openAddFriend().userIdButton.performClick();
        AddFriendByUserIdActivity screen = next(AddFriendByUserIdActivity.class);
        search(screen, "bob1", 0);
        assertEquals("Bob", screen.nameView.getText().toString());
        assertEquals(screen.getString(R.string.add_Friend), screen.addFriendButton.getText().toString());
        screen.addFriendButton.performClick();

        AddFriendBySelfIntroductionActivity intro = next(AddFriendBySelfIntroductionActivity.class);
        assertTrue(shown(intro.nameView).contains("Bob"));
        type(intro, R.id.et_Name_Input, "I am Ann");
        intro.findViewById(R.id.btn_Commit).performClick();
        waitFor("the request sent", intro::isFinishing);
        // The introduction screen's result is handed to the search screen, which must finish in
        // turn, as the next assert checks.
        returnResult(intro, screen);
        assertTrue(screen.isFinishing());
        waitFor("Bob a friend", () -> friends().isRealFriend(friends().findPlayer(bob.user.moloid)));
        // Bob's side records 2, the typed introduction, then 3 for Ann; the QR path below expects
        // 1 as the third entry, so that entry tells the two paths apart.
        assertEquals(Arrays.asList(2, "I am Ann", 3), seenBy(bob, ann.moloid).subList(0, 3));
    }

    @Test
    public void userIdSearchTellsAnUnknownIdAndAFriendApart() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        // Bob is already Ann's friend before his public ID is set, so the second search must
        // report already_Friend rather than offer to add him.
        publicId(friend(ann, "Bob"), "bob2");
        openAddFriend().userIdButton.performClick();
        AddFriendByUserIdActivity screen = next(AddFriendByUserIdActivity.class);
        search(screen, "nobody", R.string.search_No_Find_User);
        assertFalse(screen.addFriendButton.isShown());
        // The same screen is searched twice; the second answer replaces the first status and
        // relabels the button to talking.
        search(screen, "bob2", R.string.already_Friend);
        assertEquals(screen.getString(R.string.talking), screen.addFriendButton.getText().toString());
    }

    @Test
    public void scannedQrKeyShowsItsOwnerToAsk() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = TestUsers.peer("Bob");
        AddFriendByQRCodeActivity found = scanned(openAddFriend(), qrKey(bob));
        View root = found.getWindow().getDecorView();
        waitFor("Bob shown", () -> shown(root).contains("Bob"));
        // Entries 1 and 2 of the visible texts must be the owner's name and the add label; entry 0
        // is not checked.
        assertEquals(Arrays.asList("Bob", found.getString(R.string.add_Friend)), shown(root).subList(1, 3));
        found.findViewById(R.id.btn_comfirm).performClick();
        AddFriendBySelfIntroductionActivity intro = next(AddFriendBySelfIntroductionActivity.class);
        intro.findViewById(R.id.btn_Commit).performClick();
        waitFor("the request sent", intro::isFinishing);
        returnResult(intro, found);
        assertTrue(found.isFinishing());
        waitFor("Bob a friend", () -> friends().isRealFriend(friends().findPlayer(bob.user.moloid)));
        // Nothing is typed here, so the introduction sent is the screen's default
        // hellow_Agree_My_Application text.
        assertEquals(Arrays.asList(2, intro.getString(R.string.hellow_Agree_My_Application), 1), seenBy(bob, ann.moloid).subList(0, 3));
    }

    @Test
    public void qrKeyOfAFriendIsNotAskedAgainAndAnOldKeyCannotBeRead() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = friend(ann, "Bob");
        String old = qrKey(bob);
        // Asking again makes the first key old, so the later scan of old must be refused while key
        // still finds Bob.
        String key = qrKey(bob);
        AddFriendActivity add = openAddFriend();
        AddFriendByQRCodeActivity known = scanned(add, key);
        View root = known.getWindow().getDecorView();
        waitFor("Bob shown", () -> shown(root).contains("Bob"));
        assertEquals(Arrays.asList("Bob", add.getString(R.string.talking), add.getString(R.string.already_Friend)),
                shown(root).subList(1, 4));
        known.onBackPressed();
        // the finished screen leaves the front before the add screen comes back, as on the device
        TestUsers.leaveScreens();
        returnResult(known, add);
        AddFriendByQRCodeActivity gone = scanned(add, old);
        // The QR screen for the old key finishes by itself; its result goes back to the add
        // screen, which must show can_Not_Read_QRCode in a dialog.
        waitFor("the old key refused", gone::isFinishing);
        returnResult(gone, add);
        assertTrue(dialogTexts(), dialogTexts().contains(add.getString(R.string.can_Not_Read_QRCode)));
    }

    /** A new peer that asks the user as a friend (9,5,10) with the introduction. */
    static TestUsers.Peer asking(TestUsers.User user, String nickname, String intro) throws Exception {
        TestUsers.Peer peer = TestUsers.peer(nickname);
        // The request carries the user's key, then the introduction; the reply is not read, and
        // the invitation is only awaited later on the add screen.
        Packet p = codes(9, 5, 10, 1);
        p.writeTruncatedString(user.key);
        p.writeTruncatedString(intro);
        peer.ask(p);
        return peer;
    }

    /** The shown row of the invitation list with the name, or null. */
    static View invitation(AddFriendActivity add, String name) {
        ArrayList<View> names = new ArrayList<View>();
        // findViewsWithText matches every view whose text contains the name, ignoring case,
        // including rows not on screen.
        add.friendListView.findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        for (View shown : names) {
            if (shown.isShown()) {
                // Only a shown match counts, and its parent is returned so the click lands on the
                // whole row; once the row goes the helper returns null, which the waits below rely
                // on.
                return (View) shown.getParent();
            }
        }
        return null;
    }

    @Test
    public void invitationListAcceptsOneAndBlocksAnother() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = asking(ann, "Bob", "I am Bob");
        TestUsers.Peer cy = asking(ann, "Cy", "I am Cy");
        AddFriendActivity add = openAddFriend();
        // Before the group is opened the list holds a single item, the group's title.
        waitFor("the invitations", () -> add.listItems.size() == 1);
        // the group's title (its id is its position) opens it
        TextView title = (TextView) add.friendListView.findViewById(0);
        assertEquals(add.getString(R.string.send_Invite_Friend), title.getText().toString());
        title.performClick();
        waitFor("both asking", () -> invitation(add, "Bob") != null && invitation(add, "Cy") != null);
        assertEquals(Arrays.asList("Bob", add.getString(R.string.add_By_Friend_Intro)), shown(invitation(add, "Bob")));

        invitation(add, "Bob").performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("I am Bob"));
        // The popup's add button accepts Bob; the row must leave the list and an add_Success toast
        // appear.
        add.popup.addButton.performClick();
        waitFor("Bob accepted", () -> invitation(add, "Bob") == null);
        assertEquals(add.getString(R.string.add_Success), ShadowToast.getTextOfLatestToast());
        invitation(add, "Cy").performClick();
        // The lock button blocks Cy instead of accepting, so Cy's row goes with a
        // hint_blockFriendSuccess toast.
        add.popup.lockButton.performClick();
        waitFor("Cy blocked", () -> invitation(add, "Cy") == null);
        assertEquals(add.getString(R.string.hint_blockFriendSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(friends().isRealFriend(friends().findPlayer(bob.user.moloid)));
        // The first stored value is 1 for the accepted Bob and 3 for the blocked Cy, so accept and
        // block leave different records.
        assertEquals(1, (int) stored(ann, bob.user.moloid).get(0));
        assertEquals(3, (int) stored(ann, cy.user.moloid).get(0));
    }
}
