/*
 * Tests the friend edit screen for one registered user with three friends. Two picked friends are
 * hidden in one action, then a search narrows the list to one friend, who is blocked. The helpers
 * edit and done wrap each visit: edit pauses the main screen while the edit screen is on top, and
 * done hands the result back and resumes it, so the two are called in pairs.
 */
package molo.choosemember;

import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.waitFor;
import static molo.main.friend.FriendsTabTest.friend;
import static molo.main.friend.FriendsTabTest.row;
import static molo.main.friend.FriendsTabTest.shown;
import static molo.main.friend.FriendsTabTest.stored;
import static molo.main.friend.FriendsTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;
import molo.main.friend.FriendFragment;
import molo.main.friend.FriendsTabTest;
import molo.setting.SettingsFriendsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing friends (the friends tab's left title button): the friends picked are hidden or blocked
 * together, and the search narrows the list to pick from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EditMemberTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /**
     * Opens the edit screen from the friends tab and waits for Dee to be listed, which marks the
     * pick list as ready. It leaves main paused for done to resume.
     */
    static EditMemberActivity edit(ActivityController<MainActivity> main) throws Exception {
        main.get().findViewById(R.id.btn_title_friend_left).performClick();
        main.pause();
        EditMemberActivity edit = next(EditMemberActivity.class);
        waitFor("the friends to pick", () -> shown(edit.memberList).contains("Dee"));
        return edit;
    }

    /**
     * Waits for the edit screen to finish, and compares the latest toast with the given string
     * resource before the result goes back to main.
     */
    static void done(EditMemberActivity edit, ActivityController<MainActivity> main, int toast) throws Exception {
        waitFor("the screen closed", edit::isFinishing);
        assertEquals(edit.getString(toast), ShadowToast.getTextOfLatestToast());
        TestUsers.returnResult(edit, main.get());
        main.resume();
    }

    @Test
    public void pickedFriendsAreHiddenOrBlockedTogether() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        friend(ann, "Bob");
        TestUsers.Peer cy = friend(ann, "Cy");
        TestUsers.Peer dee = friend(ann, "Dee");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FriendFragment tab = FriendsTabTest.tab(main.get());
        // The Friends header reads 3 once all three friends have loaded.
        waitFor("all listed", () -> shown(tab.contactList).contains("Friends(3)"));

        EditMemberActivity edit = edit(main);
        // The first seven texts are the title, Manage, the three friends and the two action
        // buttons. Hide starts disabled while nothing is picked.
        assertEquals(Arrays.asList("Edit friends", "Manage", "Bob", "Cy", "Dee", "Block", "Hide"),
                shown(edit.getWindow().getDecorView()).subList(0, 7));
        assertFalse(edit.hideButton.isEnabled());
        edit.manageButton.performClick();
        // Only the intent that Manage starts is checked; the settings screen itself is never
        // built.
        assertEquals(SettingsFriendsActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        tap(row(edit.memberList, "Bob"));
        tap(row(edit.memberList, "Cy"));
        // Each tap picks a row, and the Hide label counts the picks: 2 after Bob and Cy.
        assertEquals("Hide(2)", edit.hideButton.getText().toString());
        edit.hideButton.performClick();
        done(edit, main, R.string.hint_hiddenFriendSuccess);
        // After hiding, the header counts only Dee, and Cy's row is gone.
        waitFor("only Dee left", () -> shown(tab.contactList).contains("Friends(1)") && row(tab.contactList, "Cy") == null);

        EditMemberActivity search = edit(main);
        // Typing de must leave Dee as the only friend to pick.
        TestUsers.type(search, R.id.et_EditFriendSearch, "de");
        waitFor("only Dee found", () -> shown(search.memberList).equals(Arrays.asList("Dee")));
        tap(row(search.memberList, "Dee"));
        search.lockButton.performClick();
        done(search, main, R.string.hint_blockFriendSuccess);
        waitFor("no friend left", () -> row(tab.contactList, "Dee") == null);
        // Ann's store must keep the hidden Cy and the blocked Dee with these differing values.
        assertEquals(Arrays.asList(1, 1000, 0), stored(ann, cy.user.moloid));
        assertEquals(Arrays.asList(3, 0, 0), stored(ann, dee.user.moloid));
    }
}
