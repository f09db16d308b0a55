/*
 * Tests friend categories through their screens and through the app model, with one registered
 * user per test. category posts a create message to the model's data thread and waits until names,
 * which reads the friend model's categories, lists it, so tests can set up categories without the
 * create screen. click, drag and openCategories act on views. Each screen's result is handed back
 * by hand with returnResult before the screen under it is checked. Each test ends by checking the
 * friend tab's sections and what is stored for a friend.
 */
package molo.friendcategory;

import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.returnResult;
import static molo.appc.TestUsers.type;
import static molo.appc.TestUsers.waitFor;
import static molo.main.friend.FriendsTabTest.friend;
import static molo.main.friend.FriendsTabTest.friends;
import static molo.main.friend.FriendsTabTest.row;
import static molo.main.friend.FriendsTabTest.shown;
import static molo.main.friend.FriendsTabTest.stored;
import static molo.main.friend.FriendsTabTest.tab;
import static molo.main.friend.FriendsTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;
import molo.main.friend.FriendFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Friend categories: created with a friend picked from the friends, renamed with a member taken
 * out, a friend put in from its popup, reordered and deleted; a name must be given and be new.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the lists lay out all their rows
@Config(qualifiers = "h1600dp")
public class FriendCategoryTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** A category made through the model (10036, as the create screen posts it). */
    static void category(String name, TestUsers.Peer... members) throws Exception {
        // Each member is looked up by moloid as the player object the friend model holds. With no
        // members the list stays empty, as for Ants and Cats below.
        List<Object> users = new ArrayList<Object>();
        for (TestUsers.Peer member : members) {
            users.add(friends().findPlayer(member.user.moloid));
        }
        OfflineService.appModel.postToDataThread(MessageFactory.create(10036, name, users));
        // The message is handled on the data thread, so the wait polls names until the category
        // appears.
        waitFor("the category " + name, () -> names().contains(name));
    }

    /** The names of the categories the app keeps, in their order. */
    static List<String> names() {
        List<String> names = new ArrayList<String>();
        // Each entry is cast to CategoryData, and the order is the friend model's own order, which
        // the reorder test checks.
        for (Object category : friends().getCategories()) {
            names.add(((CategoryData) category).getName());
        }
        return names;
    }

    /** Clicks the shown view with the text under the root. */
    static void click(View root, String text) {
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // the exact text and isShown are checked as well, and the first view that passes is
        // clicked. If none passes, the error lists the shown texts.
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + shown(root));
    }

    /** The category list, from the friend tab's category button. */
    static FriendCategorySettingActivity openCategories(MainActivity main) throws Exception {
        main.findViewById(R.id.fl_friendCategory).performClick();
        return next(FriendCategorySettingActivity.class);
    }

    /** Drags the row onto the other one: a long press, a move and a lift. */
    static void drag(DragListView list, View row, View onto) {
        // The long press goes through the list's own listener with the row's position. A move and
        // a lift then land at the target row's vertical middle, one pixel in from its left.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, action, onto.getLeft() + 1, onto.getTop() + onto.getHeight() / 2f, 0));
        }
        // Idling lets the list apply the drop before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryCreatedWithAPickedFriendShowsInTheFriendList() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = friend(ann, "Bob");
        friend(ann, "Cy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendCategorySettingActivity categories = openCategories(main);
        categories.findViewById(R.id.btn_CreateCategory).performClick();
        CreateFriendCategoryActivity create = next(CreateFriendCategoryActivity.class);
        // Typing Work shows 4 of the 20 allowed characters in the counter.
        type(create, R.id.et_CategoryName, "Work");
        assertEquals("4/20", create.countView.getText().toString());
        create.findViewById(R.id.btn_AddMember).performClick();
        FriendClassifyActivity pick = next(FriendClassifyActivity.class);
        ViewGroup friendList = pick.findViewById(R.id.lv_FriendClassfy);
        // The pick list must show exactly Bob and Cy before Bob is tapped.
        waitFor("the friends to pick", () -> shown(friendList).equals(Arrays.asList("Bob", "Cy")));
        tap(row(friendList, "Bob"));
        pick.findViewById(R.id.btn_Set).performClick();
        returnResult(pick, create);
        ViewGroup members = create.findViewById(R.id.lv_CategoryMember);
        // Back on the create screen, the member list shows Bob and his Remove button.
        waitFor("Bob a member", () -> shown(members).equals(Arrays.asList("Bob", "Remove")));
        create.findViewById(R.id.btn_Complete).performClick();
        waitFor("the category saved", create::isFinishing);
        returnResult(create, categories);
        ViewGroup list = categories.findViewById(R.id.lv_FriendCategory);
        // Each category row shows its name and member count, here Work and 1.
        waitFor("Work listed", () -> shown(list).equals(Arrays.asList("Work", "1")));
        categories.onBackPressed();
        returnResult(categories, main);
        FriendFragment tab = tab(main);
        // The tab gains a Work(1) section beside Friends(2), and Bob's stored entry at index 1
        // becomes 1.
        waitFor("the Work section", () -> shown(tab.contactList).containsAll(Arrays.asList("Work(1)", "Friends(2)")));
        assertEquals(1, (int) stored(ann, bob.user.moloid).get(1));
    }

    @Test
    public void renamingSavesTheNameAndMembersAndThePopupPutsAFriendIn() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = friend(ann, "Bob");
        TestUsers.Peer cy = friend(ann, "Cy");
        category("Work", bob);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendCategorySettingActivity categories = openCategories(main);
        ViewGroup list = categories.findViewById(R.id.lv_FriendCategory);
        waitFor("Work listed", () -> row(list, "Work") != null);
        tap(row(list, "Work"));
        EditFriendCategoryActivity edit = next(EditFriendCategoryActivity.class);
        ViewGroup members = edit.findViewById(R.id.lv_CategoryMember);
        waitFor("Bob a member", () -> row(members, "Bob") != null);
        // The edit screen opens with the current name. The name is typed over, and Bob is removed
        // after the confirm dialog.
        assertEquals("Work", edit.nameEdit.getText().toString());
        type(edit, R.id.et_CategoryName, "Office");
        click(row(members, "Bob"), "Remove");
        assertEquals("[Remove Bob from this category?, Cancel, OK]", dialogTexts());
        click(edit.dialog.getWindow().getDecorView(), "OK");
        edit.findViewById(R.id.btn_Complete).performClick();
        waitFor("the category saved", edit::isFinishing);
        returnResult(edit, categories);
        // Complete saves both changes together, so the list shows Office with 0 members.
        waitFor("Office listed without Bob", () -> shown(list).equals(Arrays.asList("Office", "0")));
        categories.onBackPressed();
        returnResult(categories, main);

        FriendFragment tab = tab(main);
        waitFor("Cy listed", () -> row(tab.contactList, "Cy") != null);
        // Clicking Cy opens his popup, whose Category item leads to the assign screen listing
        // Office.
        row(tab.contactList, "Cy").performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Category");
        FriendCategoryAssignActivity assign = next(FriendCategoryAssignActivity.class);
        ViewGroup choices = assign.findViewById(R.id.lv_FriendCategory);
        waitFor("Office to choose", () -> row(choices, "Office") != null);
        tap(row(choices, "Office"));
        assign.findViewById(R.id.btn_Complete).performClick();
        waitFor("Cy put in", assign::isFinishing);
        returnResult(assign, main);
        // Office now holds Cy. The stored entries show Bob out at 0 and Cy in at 1.
        waitFor("the Office section", () -> shown(tab.contactList).containsAll(Arrays.asList("Office(1)", "Cy")));
        assertEquals(0, (int) stored(ann, bob.user.moloid).get(1));
        assertEquals(1, (int) stored(ann, cy.user.moloid).get(1));
    }

    @Test
    public void reorderedCategoriesKeepTheirOrderAndADeletedOneLetsItsMembersGo() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        TestUsers.Peer bob = friend(ann, "Bob");
        // Bob belongs only to Bees, so deleting Bees has a member to let go.
        category("Ants");
        category("Bees", bob);
        category("Cats");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendCategorySettingActivity categories = openCategories(main);
        categories.findViewById(R.id.btn_Edit).performClick();
        FriendCategorySettingEditActivity edit = next(FriendCategorySettingEditActivity.class);
        DragListView order = edit.findViewById(R.id.lv_FriendClassfy);
        // Each row shows its name and a Delete button, in the order the categories were created.
        waitFor("the categories", () -> shown(order).equals(Arrays.asList("Ants", "Delete", "Bees", "Delete", "Cats", "Delete")));
        // Cats is dragged onto Ants to move it to the top, and Bees is deleted through its confirm
        // dialog. Complete then saves both changes at once.
        drag(order, row(order, "Cats"), row(order, "Ants"));
        click(row(order, "Bees"), "Delete");
        click(edit.dialog.getWindow().getDecorView(), "OK");
        edit.findViewById(R.id.btn_Complete).performClick();
        waitFor("the order saved", edit::isFinishing);
        returnResult(edit, categories);
        ViewGroup list = categories.findViewById(R.id.lv_FriendCategory);
        // the deleted category's notice (9,43) takes it off the app's list too
        waitFor("the new order", () -> shown(list).equals(Arrays.asList("Cats", "0", "Ants", "0"))
                && names().equals(Arrays.asList("Cats", "Ants")));
        categories.onBackPressed();
        returnResult(categories, main);
        FriendFragment tab = tab(main);
        // containsAll does not check order, so this step only checks that Cats and Ants sections
        // exist, that no Bees section remains, and that Bob's stored entry is back at 0.
        waitFor("the sections", () -> shown(tab.contactList).containsAll(Arrays.asList("Cats(0)", "Ants(0)", "Friends(1)")));
        assertFalse(shown(tab.contactList).contains("Bees(1)"));
        assertEquals(0, (int) stored(ann, bob.user.moloid).get(1));
    }

    /** A delete not yet saved stays when the edit screen is left and comes back. */
    @Test
    public void anUnsavedDeleteStaysWhenTheEditScreenComesBack() throws Exception {
        TestUsers.register("Ann");
        category("Ants");
        category("Bees");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendCategorySettingActivity categories = openCategories(main);
        waitFor("the category list", () -> categories.adapter.getCount() == 2);
        categories.findViewById(R.id.btn_Edit).performClick();
        FriendCategorySettingEditActivity edit = next(FriendCategorySettingEditActivity.class);
        DragListView order = edit.findViewById(R.id.lv_FriendClassfy);
        waitFor("the categories", () -> shown(order).equals(Arrays.asList("Ants", "Delete", "Bees", "Delete")));
        click(row(order, "Bees"), "Delete");
        click(edit.dialog.getWindow().getDecorView(), "OK");
        // Pausing and resuming through the instrumentation runs the edit screen's lifecycle calls.
        // The sleep and the idle let any reload finish before the rows are read, and Bees must
        // still be gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Ants", "Delete"), shown(order));
    }

    @Test
    public void aCategoryNeedsANameThatNoOtherHas() throws Exception {
        TestUsers.register("Ann");
        category("Work");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openCategories(main).findViewById(R.id.btn_CreateCategory).performClick();
        CreateFriendCategoryActivity create = next(CreateFriendCategoryActivity.class);
        // A name of spaces only brings the dialog asking for a name, and Confirm dismisses it.
        type(create, R.id.et_CategoryName, "  ");
        create.findViewById(R.id.btn_Complete).performClick();
        assertEquals("[" + create.getString(R.string.input_Friend_Category_Name) + ", Confirm]", dialogTexts());
        create.dialog.findViewById(R.id.btn_confirm).performClick();
        // Work already exists, so this try brings the second error dialog. The screen stays open,
        // and the model still holds only Work.
        type(create, R.id.et_CategoryName, "Work");
        create.findViewById(R.id.btn_Complete).performClick();
        waitFor("the name refused", () -> dialogTexts().contains(create.getString(R.string.category_Error_Msg2)));
        assertFalse(create.isFinishing());
        assertEquals(Arrays.asList("Work"), names());
    }
}
