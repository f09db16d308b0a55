/*
 * Robolectric tests that drive the app's group screens and group model end to end, while second
 * clients (Peer) send numbered request packets and read the replies to check what the server
 * recorded. Each test registers a fresh user, makes friends with befriend, often builds a group
 * with group, and only then opens screens, because the helpers wait on OfflineService.appModel for
 * each step to land. synced reads a peer's view of the first group back as one string, so most
 * tests end with a single equality. The view helpers (tap, find, clickable, texts, shown) locate
 * widgets by their shown text rather than by id.
 */
package gs.molo.moloapp.group;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.type;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import molo.addfriend.AddFriendActivity;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.appc.TestUsers.Peer;
import molo.appc.TestUsers.User;
import molo.chathistory.ChatHistoryActivity;
import molo.choosemember.ChooseMemberActivity;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Groups: the app's user makes a named group of friends on the group screens, a friend (a second
 * client) joins and they chat there; the admin renames the group, gives it a picture, invites
 * from the members screen and leaves, handing the group on; the user answers invitations.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Runs once before any test in the class; every test and helper below relies on these servers
     * being up.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void userMakesAGroupOfFriendsOneJoinsAndTheyChatThere() throws Exception {
        User ann = TestUsers.register("Ann");
        Peer ben = TestUsers.peer("Ben");
        Peer cid = TestUsers.peer("Cid");
        befriend(ben);
        befriend(cid);
        // The add-friend screen's create-group button starts the create screen, which open then
        // picks up from the started intents.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.btn_create_group).performClick();
        ActivityController<CreateGroupActivity> create = open(CreateGroupActivity.class);
        type(create.get(), R.id.et_groupname_input, "Hikers");
        // The first cell's add button starts the member chooser; cell takes row 0, member_1 for
        // index 0.
        cell(create.get(), 0).performClick();
        // The create screen is paused while the chooser is in front and resumed only after the
        // chooser is destroyed, and the test then waits until the grid shows Cid.
        create.pause();
        ActivityController<ChooseMemberActivity> chooser = open(ChooseMemberActivity.class);
        ListView friends = chooser.get().findViewById(R.id.lv_SendChoice_FriendList);
        tap(friends, "Ben");
        tap(friends, "Cid");
        chooser.get().findViewById(R.id.btn_SendChoice).performClick();
        assertTrue(chooser.get().isFinishing());
        chooser.pause().stop().destroy();
        create.resume();
        waitFor("the friends on the create screen", () -> texts(create.get().findViewById(R.id.gv_group_create_memberlist)).contains("Cid"));
        create.get().findViewById(R.id.btn_Save).performClick();
        waitFor("the group created", create.get()::isFinishing);
        assertEquals(create.get().getString(R.string.create_group_success), ShadowToast.getTextOfLatestToast());

        // Ben hears of the group and finds it by his group sync: Ann its admin, both invited
        ben.push(8, 21, 30);
        // Ann reads as state 1 and both invitees as 0 because neither has answered yet.
        assertEquals("Hikers [Ann:1, Ben:0, Cid:0] admin Ann", synced(ben));

        // Ben joins; Ann's group chat lists him among the members and Cid as invited
        String gid = gid();
        answer(ben, gid, 1);
        // The join reaches the app asynchronously, so the test polls the member's state until it
        // is 1.
        waitFor("Ben in", () -> OfflineService.appModel.groupManager.getGroupMember(gid, ben.user.key).getState() == 1);
        ChatHistoryActivity room = chat(gid);
        assertEquals("Hikers", ((TextView) room.findViewById(R.id.lbl_chat_nickname)).getText().toString());
        room.findViewById(R.id.rl_title).performClick();
        room.findViewById(R.id.hs_chat_member_head_bar2).performClick();
        GroupMemberActivity members = next(GroupMemberActivity.class);
        waitFor("the members shown", () -> shown(members).contains("Cid"));
        // Both sections count one entry each: Ben among the members and Cid among the invited; Ann
        // has no row of her own in this list.
        assertEquals("[Members(1), Ben, Invited(1), Cid]", shown(members).toString());

        type(room, R.id.input_msg, "Hello hikers");
        room.findViewById(R.id.btn_chat_sendmsg).performClick();
        ben.push(8, 21, 16);
        // Ben fetches the room's messages (11,13): the group id, a long 0, byte 1 and short 50,
        // written in that order.
        Packet fetch = codes(11, 13);
        fetch.writeTruncatedString(gid);
        fetch.writeLongEncoded(0L);
        fetch.writeByteValue(1);
        fetch.writeShort((short) 50);
        Packet r = ben.ask(fetch);
        // The reply's first three bytes are skipped; the group id, a char 1, an unchecked long and
        // byte 1 follow, then the text and the sender's key, which must be Ann's.
        r.setPosition(3);
        assertEquals(gid, r.readString());
        assertEquals(1, r.readChar());
        r.readLong();
        assertEquals(1, r.readByte());
        assertEquals("Hello hikers", r.readString());
        assertEquals(ann.key, r.readString());
    }

    /**
     * The group screen's edit: a new name, a member taken out and a picture from the album, sent
     * on save; the picture goes up to the file server after the server took the edit.
     */
    @Test
    public void adminRenamesTheGroupTakesAMemberOutAndGivesItAPicture() throws Exception {
        User dan = TestUsers.register("Dan");
        Peer eve = TestUsers.peer("Eve");
        Peer zed = TestUsers.peer("Zed");
        befriend(eve);
        befriend(zed);
        // Eve and Zed both join inside group, so Zed is a full member before he is taken out.
        String gid = group("Cooks", eve, zed);
        ChatHistoryActivity room = chat(gid);
        room.findViewById(R.id.btn_Other).performClick();
        tap(room.findViewById(R.id.ff_chat_submenu_panel), room.getString(R.string.string_tv_EditGroup));
        ActivityController<CreateGroupActivity> edit = open(CreateGroupActivity.class);
        // The edit screen fills in the name asynchronously; typing before it arrives would be
        // overwritten.
        waitFor("the name", () -> "Cooks".equals(((TextView) edit.get().findViewById(R.id.et_groupname_input)).getText().toString()));
        type(edit.get(), R.id.et_groupname_input, "Bakers");
        // The text showing Zed's name sits inside his grid cell, so its parent is the cell holding
        // his delete button.
        View zedsCell = (View) find(edit.get().findViewById(R.id.gv_group_create_memberlist), "Zed").getParent();
        zedsCell.findViewById(R.id.btn_del_member).performClick();
        edit.get().findViewById(R.id.img_PersonalImage).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.get().getString(R.string.select_From_Album2));
        // The album intent is captured so it can be handed back as this screen's result.
        Intent album = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
        // the album writes the cropped picture where the group screen looks for it
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file goes to deviceId + "person/" + moloid + "/" + moloid + "_tmp", the spot the
        // edit screen reads the album's picture from.
        File picked = new File(DataManager.deviceId + "person/" + dan.moloid + "/" + dan.moloid + "_tmp");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), png.toByteArray());
        // Result code 99 with no data intent, so the screen takes the picture from the file just
        // written.
        shadowOf(edit.get()).receiveResult(album, 99, null);
        edit.get().findViewById(R.id.btn_Save).performClick();
        waitFor("the group changed", edit.get()::isFinishing);
        assertEquals(edit.get().getString(R.string.edit_group_success), ShadowToast.getTextOfLatestToast());

        // The temp file disappears once the upload is done, which is what the test waits on.
        waitFor("the picture uploaded", () -> !picked.exists());
        eve.push(8, 21, 30);
        // Zed reads as 3 after being taken out, and "pictured" comes from a nonzero picture field
        // in the sync.
        assertEquals("Bakers pictured [Dan:1, Eve:1, Zed:3] admin Dan", synced(eve));
        // The picture is fetched back from the file server at the molo.http system property with
        // the app's own request builder, and must match the PNG byte for byte.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("molo.http") + "/")
                .post(FileTransferManager.buildGroupProfileRequest(gid).build()).build()).execute().body().bytes();
        assertArrayEquals(png.toByteArray(), served);
    }

    @Test
    public void adminWhoLeavesHandsTheGroupOnAndIsOutOfIt() throws Exception {
        User fay = TestUsers.register("Fay");
        Peer gus = TestUsers.peer("Gus");
        befriend(gus);
        String gid = group("Runners", gus);
        ChatHistoryActivity room = chat(gid);
        room.findViewById(R.id.btn_Other).performClick();
        // The submenu's quit entry asks for confirmation first, which is checked before OK is
        // tapped.
        tap(room.findViewById(R.id.ff_chat_submenu_panel), room.getString(R.string.quit_Group));
        assertTrue(dialogTexts(), dialogTexts().contains(room.getString(R.string.hint_Quit_Group)));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.OK));
        // The chat screen closes on OK at once, before the server has answered.
        assertTrue(room.isFinishing());
        // the group stays on the app only as one Fay left, which the friends tab leaves out
        waitFor("the group left", () -> OfflineService.appModel.groupManager.getGroupMember(gid, fay.key).getState() == 4);
        gus.push(8, 21, 30);
        // The sync shows Fay as 4 and Gus as the new admin.
        assertEquals("Runners [Fay:4, Gus:1] admin Gus", synced(gus));
    }

    /** The members screen's invite picks among the friends not in the group (12,11). */
    @Test
    public void membersScreenInvitesAFriendNotInTheGroup() throws Exception {
        TestUsers.register("Hal");
        Peer ida = TestUsers.peer("Ida");
        Peer jon = TestUsers.peer("Jon");
        befriend(ida);
        befriend(jon);
        String gid = group("Chess", ida);
        // The members screen is opened directly with the group id, as the chat room would open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class).putExtra("groupid", gid);
        ActivityController<GroupMemberActivity> members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup();
        waitFor("the members", () -> shown(members.get()).contains("Ida"));
        members.get().findViewById(R.id.btn_Invite).performClick();
        // Paused while the chooser is in front; resumed after the chooser's result is delivered.
        members.pause();
        ActivityController<ChooseMemberActivity> chooser = open(ChooseMemberActivity.class);
        ListView friends = chooser.get().findViewById(R.id.lv_SendChoice_FriendList);
        waitFor("the friends to invite", () -> texts(friends).contains("Jon"));
        // Only one row is listed: Ida is already in the group, so Jon is the only friend left to
        // invite.
        assertEquals(1, friends.getChildCount());
        tap(friends, "Jon");
        chooser.get().findViewById(R.id.btn_SendChoice).performClick();
        chooser.pause().stop().destroy();
        // Hands the chooser's result intent to the members screen, as the system would on return.
        TestUsers.returnResult(chooser.get(), members.get());
        members.resume();
        waitFor("Jon invited", () -> shown(members.get()).contains("Jon"));
        // the user's own row shows or not by which of the screen's two member lists came last (13051 or the room's)
        List<String> shown = shown(members.get());
        assertTrue(shown.toString(), shown.indexOf("Ida") < shown.indexOf("Invited(1)"));
        // Jon is the one and only entry after the Invited header.
        assertEquals("[Invited(1), Jon]", shown.subList(shown.indexOf("Invited(1)"), shown.size()).toString());
        jon.push(8, 21, 30);
        assertEquals("Chess [Hal:1, Ida:1, Jon:0] admin Hal", synced(jon));
    }

    /** A friend's popup on the members screen makes the friend a favourite, and its button shows so at once. */
    @Test
    public void membersScreenPopupMakesAFriendAFavourite() throws Exception {
        TestUsers.register("Hal");
        Peer ida = TestUsers.peer("Ida");
        befriend(ida);
        String gid = group("Chess", ida);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class).putExtra("groupid", gid);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        waitFor("the members", () -> shown(members).contains("Ida"));
        ViewGroup list = members.findViewById(R.id.elv_Members);
        // Each row is built fresh by the adapter with no recycled view; clicking Ida's row opens
        // the adapter's friend popup.
        for (int i = 0; i < members.memberAdapter.getGroupCount(); i++) {
            for (int j = 0; j < members.memberAdapter.getChildrenCount(i); j++) {
                View row = members.memberAdapter.getChildView(i, j, false, null, list);
                if (texts(row).contains("Ida")) {
                    row.performClick();
                }
            }
        }
        FriendDetailActivity popup = members.memberAdapter.friendPopup;
        assertEquals("Ida", popup.nickname.getText().toString());
        popup.favoriteButton.performClick();
        // The button's drawable is checked right after the click, before the server or the model
        // has confirmed anything.
        assertEquals(R.drawable.cb_detail_favorite_selected, shadowOf(popup.favoriteButton.getBackground()).getCreatedFromResId());
        // The favourite flag reaches the friend model later, so it is polled.
        waitFor("Ida a favourite", () -> OfflineService.appModel.friendManager.findPlayer(ida.user.moloid).getIsFavorite());
    }

    /** Invitations from a peer's group: one accepted (12,16 1) joins, one declined (2) is dropped. */
    @Test
    public void invitationAcceptedJoinsTheGroupAndOneDeclinedIsDropped() throws Exception {
        User kim = TestUsers.register("Kim");
        Peer leo = TestUsers.peer("Leo");
        String[] gids = new String[2];
        for (int i = 0; i < 2; i++) {
            // Leo makes a group and invites Kim (12,2): the name, a long 0, an int 1 and Kim's
            // key; the new group id is read from offset 5 of the reply.
            Packet p = codes(12, 2);
            p.writeTruncatedString(i == 0 ? "Divers" : "Skaters");
            p.writeLongEncoded(0L);
            p.writeInt(1);
            p.writeTruncatedString(kim.key);
            Packet r = leo.ask(p);
            r.setPosition(5);
            gids[i] = r.readString();
        }
        waitFor("the invitations", () -> OfflineService.appModel.groupManager.getGroups().size() == 2);
        // 13010 answers an invitation: TRUE accepts the first group and FALSE declines the second.
        OfflineService.appModel.postToDataThread(MessageFactory.create(13010, gids[0], Boolean.TRUE));
        OfflineService.appModel.postToDataThread(MessageFactory.create(13010, gids[1], Boolean.FALSE));
        // The declined group is dropped from the app's list, leaving one.
        waitFor("the declined group dropped", () -> OfflineService.appModel.groupManager.getGroups().size() == 1);
        // The remaining group is the accepted one.
        assertEquals(gids[0], gid());
        leo.push(8, 21, 30);
        assertEquals("Divers [Leo:1, Kim:1] admin Leo", synced(leo));
    }

    /** The create screen asks for a name, then for members, before it sends anything. */
    @Test
    public void createScreenAsksForANameAndForMembers() throws Exception {
        TestUsers.register("Max");
        // Opened with type 3 and no members chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("type", 3);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
        // An empty name stops the save with the name hint.
        create.findViewById(R.id.btn_Save).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(create.getString(R.string.hint_Input_Group_Name)));
        ShadowDialog.getLatestDialog().dismiss();
        type(create, R.id.et_groupname_input, "Solo");
        // A name but no members stops it with the second hint.
        create.findViewById(R.id.btn_Save).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(create.getString(R.string.hint_Create_Fail2)));
        // Neither attempt created a group.
        assertTrue(OfflineService.appModel.groupManager.getGroups().isEmpty());
    }

    /** Ann asks the peer as a friend (the add-friend screen's 10029), who is her friend at once. */
    static void befriend(Peer peer) throws Exception {
        // 10029 with 2, the peer's key and the text "hi", as the add-friend screen sends it.
        OfflineService.appModel.postToDataThread(MessageFactory.create(10029, 2, peer.user.key, "hi"));
        waitFor("a friend", () -> {
            MoloUser user = OfflineService.appModel.friendManager.findPlayerByKey(peer.user.key);
            // The lookup is null until the friend list arrives, so null counts as not yet;
            // relation 1 means the friendship is complete.
            return user != null && user.getRelationType() == 1;
        });
    }

    /** The id of the app's first group. */
    static String gid() {
        // The list's first element is cast to GroupChatRoom; callers wait until the list is
        // non-empty, since get(0) on an empty list throws.
        return ((GroupChatRoom) OfflineService.appModel.groupManager.getGroups().get(0)).getGid();
    }

    /** The app's user makes the group through the group model (13001) and the peers join. */
    static String group(String name, Peer... peers) throws Exception {
        String[] keys = new String[peers.length];
        for (int i = 0; i < peers.length; i++) {
            keys[i] = peers[i].user.key;
        }
        // Group creation (13001): the name, a long 0 and the invitees' keys.
        OfflineService.appModel.postToDataThread(MessageFactory.createGroupMessage(13001, name, 0L, keys));
        waitFor("the group", () -> !OfflineService.appModel.groupManager.getGroups().isEmpty());
        String gid = gid();
        // Each peer answers and is waited on before the next, so every peer is a member when the
        // id is returned.
        for (Peer peer : peers) {
            answer(peer, gid, 1);
            waitFor("the peer in", () -> {
                GroupMemberImpl member = OfflineService.appModel.groupManager.getGroupMember(gid, peer.user.key);
                return member.getState() == 1;
            });
        }
        return gid;
    }

    /** The peer's answer to its invitation (12,16): 1 joins, 2 declines. */
    static void answer(Peer peer, String gid, int answer) throws Exception {
        Packet p = codes(12, 16);
        p.writeTruncatedString(gid);
        p.writeByteValue(answer);
        Packet r = peer.ask(p);
        r.setPosition(2);
        // Only the reply's status byte at offset 2 is checked; it must be 1 for a join and for a
        // decline alike.
        assertEquals(1, r.readByte());
    }

    /**
     * The peer's group sync from the start (12,20): its first group as "name [pictured] [member:
     * state, ...] admin name".
     */
    static String synced(Peer peer) throws Exception {
        // A sync from zero (long 0) with an int 25; only the reply's first group is read.
        Packet sync = codes(12, 20);
        sync.writeLongEncoded(0L);
        sync.writeInt(25);
        Packet r = peer.ask(sync);
        // The first 14 bytes are skipped; the byte there must be 1, and the int, char, string and
        // byte after it are read past unchecked.
        r.setPosition(14);
        assertEquals("whole records", 1, r.readByte());
        r.readInt();
        r.readChar();
        r.readString();
        r.readByte();
        // The name, then " pictured" when the following long is nonzero.
        String group = r.readString() + (r.readLong() != 0L ? " pictured" : "");
        Map<String, String> names = new HashMap<String, String>();
        List<String> members = new ArrayList<String>();
        // Each member record is a char, key, nickname, long, state byte and long; the map keeps
        // key-to-name so the admin key that follows the members can be shown by name, e.g.
        // "Runners [Fay:4, Gus:1] admin Gus".
        for (int count = r.readInt(); count > 0; count--) {
            r.readChar();
            String key = r.readString();
            names.put(key, r.readString());
            r.readLong();
            members.add(names.get(key) + ":" + r.readByte());
            r.readLong();
        }
        return group + " " + members + " admin " + names.get(r.readString());
    }

    /** The group's chat screen, as the group list opens it. */
    static ChatHistoryActivity chat(String gid) {
        // Type 4 with the group id as roomid, as the group list passes them.
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity.class).putExtra("type", 4).putExtra("roomid", gid);
        ChatHistoryActivity room = Robolectric.buildActivity(ChatHistoryActivity.class, chat).setup().get();
        // Runs the main-thread work queued while the screen was set up, so its views are filled.
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    /** The next activity started, with its controller, so that it can be paused and resumed. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
        // A one-slot array lets the polling lambda keep the intent it takes, since each
        // getNextStartedActivity call removes it from the queue.
        Intent[] started = new Intent[1];
        waitFor("a " + type.getSimpleName(), () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        // Fails if a different activity was the next one started.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Built from a parceled copy of the started intent, so extras go through the same packing
        // as a real start.
        ActivityController<T> screen = Robolectric.buildActivity(type, TestUsers.parceled(started[0])).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A cell of the create screen's member grid: its picture button. */
    static View cell(CreateGroupActivity screen, int index) {
        // The grid is a list of rows with four cells each; index 5, for example, is row 1, cell
        // member_2.
        ListView grid = screen.findViewById(R.id.gv_group_create_memberlist);
        int[] cells = {R.id.member_1, R.id.member_2, R.id.member_3, R.id.member_4};
        return grid.getChildAt(index / 4).findViewById(cells[index % 4]).findViewById(R.id.btn_add_member);
    }

    /** The members screen's sections and members, as its list shows them. */
    static List<String> shown(GroupMemberActivity screen) {
        List<String> shown = new ArrayList<String>();
        ViewGroup list = screen.findViewById(R.id.elv_Members);
        for (int i = 0; i < screen.memberAdapter.getGroupCount(); i++) {
            // Each section header's texts come first, then its rows' texts in order.
            shown.addAll(texts(screen.memberAdapter.getGroupView(i, true, null, list)));
            for (int j = 0; j < screen.memberAdapter.getChildrenCount(i); j++) {
                shown.addAll(texts(screen.memberAdapter.getChildView(i, j, false, null, list)));
            }
        }
        return shown;
    }

    /** Clicks what shows the label: the view, or the nearest one around it that takes clicks. */
    static void tap(View root, String label) {
        // Lets pending main-thread work run for 100 ms so the label's view exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Walks up from the labelled view to its ancestors, and the first whose visible subtree
        // has a click listener wins.
        for (View v = find(root, label); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View target = clickable(v);
            // A row with no listener of its own inside a list gets an item click at its list
            // position instead.
            if (target == null && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0L);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } else if (target != null) {
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no view shows the label or no ancestor handles clicks; the message lists
        // every text under root.
        throw new AssertionError(label + " not in " + texts(root));
    }

    /**
     * Depth-first in child order, so the first view whose text equals the label exactly is
     * returned.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        // A view that is not visible is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the view shows. */
    static List<String> texts(View view) {
        // Collects texts in tree order, leaving out empty texts and any subtree that is not
        // visible.
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
