package molo.chathistory;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.waitFor;
import static molo.main.chat.ChatsTabTest.befriend;
import static molo.main.chat.ChatsTabTest.say;
import static molo.main.chat.ChatsTabTest.settle;
import static molo.main.chat.ChatsTabTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.SessionSender;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.appc.TestUsers.Peer;
import molo.appc.TestUsers.User;
import molo.chatTransfered.ChatTransferActivity;
import molo.choosemember.ChooseMemberActivity;
import molo.gallery.ChatPhotoDetailActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.other.set.ChatRoom.ChatBackgroundTypeSetActivity;
import molo.gui.other.set.ChatRoom.ChatRoomSetActivity;
import molo.main.chat.ChatsTabTest;
import molo.setting.CreateShortCutActivity;
import molo.shortcut.ShortcutLauncherActivity;
import molo.voice.ChatLauncher;
import molo.voice.VoiceCallActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat room: each kind of message the user sends from its panels reaches the friend (a second
 * client) as the server stored it, uploads included; the friend's messages show in the room; the
 * message menu copies, forwards and deletes; the search finds a message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomTest {
    User user;
    Peer friend;
    String room;
    ActivityController<ChatHistoryActivity> screen;
    ChatHistoryActivity chat;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** Leaves every screen that the test opened, as the device does, so that none hears the next test's messages. */
    @After
    public void leave() {
        TestUsers.leaveScreens();
    }

    /** A user with a friend, in their chat room as the chats tab opens it. */
    void enterRoom(String nickname, String friendName) throws Exception {
        // Permissions and mounted storage are set before registering, as the files under external
        // storage need them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = TestUsers.register(nickname);
        // the screen size that the main screen saves
        OfflineService.screenWidth = 480;
        OfflineService.screenHeight = 800;
        friend = TestUsers.peer(friendName);
        room = befriend(friend);
        enterRoom();
    }

    void enterRoom() {
        screen = openRoom(room);
        chat = screen.get();
    }

    /** The chat room as the chats tab opens it. */
    public static ActivityController<ChatHistoryActivity> openRoom(String room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity.class)
                .putExtra("roomid", room).putExtra("startFrom", "molo.main.MainActivity");
        ActivityController<ChatHistoryActivity> screen = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup();
        settle();
        return screen;
    }

    /** The room's messages the peer fetches (11,13 from 0), oldest first: type, content, sender key. */
    static List<String[]> stored(Peer peer, String room) throws Exception {
        Packet p = codes(11, 13);
        p.writeTruncatedString(room);
        p.writeLongEncoded(0L);
        p.writeByteValue(1);
        p.writeShort((short) 50);
        Packet r = peer.ask(p);
        // The reply is read from byte 3 on, and the string there is read and dropped. What follows
        // is the list: a char count, then per message a long (dropped), a byte and two strings.
        r.setPosition(3);
        r.readString();
        List<String[]> messages = new ArrayList<String[]>();
        // The count is a char, so it is never negative. A count of 0 gives an empty list.
        for (int i = r.readChar(); i > 0; i--) {
            r.readLong();
            // Same order as the javadoc: the type byte as decimal text, the content, then the
            // sender key. received() checks index 0 and 2.
            messages.add(new String[] {String.valueOf(r.readByte()), r.readString(), r.readString()});
        }
        return messages;
    }

    /** The content of the last message in the room, once there are that many, checked for its type and sender. */
    String received(int count, int type) throws Exception {
        List<String[]> messages = new ArrayList<String[]>();
        // Polls until the friend's fetch holds at least count messages. The list is cleared on
        // each round, so a retry never leaves duplicates behind.
        waitFor(count + " messages stored", () -> {
            messages.clear();
            try {
                messages.addAll(stored(friend, room));
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions. Wrapping the failure in an
                // AssertionError ends the wait instead of letting it poll on.
                throw new AssertionError(e);
            }
            return messages.size() >= count;
        });
        // Callers pass count of 1 or more. Messages sent later than the count-th are left out and
        // don't fail the check.
        String[] last = messages.get(count - 1);
        assertEquals(String.valueOf(type), last[0]);
        assertEquals(user.key, last[2]);
        return last[1];
    }

    static JsonObject json(String content) {
        return JsonParser.parseString(content).getAsJsonObject();
    }

    void send(String text) {
        TestUsers.type(chat, R.id.input_msg, text);
        chat.sendButtonPanel.performClick();
    }

    /** The row of the room's list that shows the message, once the list has it. */
    MessageViewHolder row(int index) throws Exception {
        waitFor("row " + index, () -> {
            settle();
            return chat.messageList.getAdapter() != null && chat.messageList.getCount() > index;
        });
        // Robolectric lays out no list rows by itself. getChildAt counts from the first visible
        // row, so index must fall within the rows laid out.
        shadowOf(chat.messageList).populateItems();
        return (MessageViewHolder) chat.messageList.getChildAt(index).getTag();
    }

    /** The text bubble that shows the text. */
    TextView bubble(String text) throws Exception {
        waitFor("the bubble " + text, () -> {
            settle();
            return texts(chat.messageList).contains(text);
        });
        // The loop has no bound. It stops only on a shown tv_msg with the text, which the wait
        // above has put in the list.
        for (int i = 0; ; i++) {
            TextView bubble = chat.messageList.getChildAt(i).findViewById(R.id.tv_msg);
            // A row can hold a tv_msg that is not shown, so only a shown bubble with the exact
            // text counts.
            if (bubble.isShown() && text.equals(bubble.getText().toString())) {
                return bubble;
            }
        }
    }

    /** Taps the slot of the "+" panel. */
    void attach(int slot) {
        chat.changeTypeButton.performClick();
        settle();
        chat.chatToolPanel.gridView.performItemClick(null, slot, slot);
    }

    /** Through the "+" panel's slot to the media screen, whose picker hands back the result. */
    void pick(int slot, int resultCode, Intent result) throws Exception {
        attach(slot);
        // The room is paused while the media screen is in front and resumed only after that screen
        // is destroyed, as on the device.
        screen.pause();
        ActivityController<MultimediaDetailActivity> detail = ChatsTabTest.open(MultimediaDetailActivity.class);
        // The next started activity is the picker the media screen launched. Its result goes to
        // the media screen, which must then finish.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(detail.get()).receiveResult(picker, resultCode, result);
        assertTrue(detail.get().isFinishing());
        detail.pause().stop().destroy();
        screen.resume();
    }

    static File file(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // The content is all zero bytes. The video test compares the upload with new byte[2048].
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** A photo in the device's camera folder. */
    static File photoFile() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/park.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 picture. The photo test expects "width" 300 in the sent message.
            picture(300, 200, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    static Bitmap picture(int width, int height, int color) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    @Test
    public void textsGoBothWays() throws Exception {
        enterRoom("Ann", "Ben");
        assertEquals("Ben", chat.titleText.getText().toString());
        send("hi Ben");
        // The input box empties once the text is sent.
        assertEquals("", chat.inputEdit.getText().toString());
        assertEquals("hi Ben", received(1, 1));
        bubble("hi Ben");

        say(friend, room, 1, "hi Ann");
        bubble("hi Ann");
        List<String> shown = texts(chat.messageList);
        // The user's text was sent first, so it shows above the friend's.
        assertTrue(shown.toString(), shown.indexOf("hi Ben") < shown.indexOf("hi Ann"));
    }

    /** An emoticon picked in the emotion panel goes into the text as its code and shows as a picture. */
    @Test
    public void emoticonIsSentAsItsCode() throws Exception {
        enterRoom("Eve", "Eli");
        chat.emotionButton.performClick();
        chat.moreMenu.emotionTab.performClick();
        GridView emoticons = chat.findViewById(R.id.gv_EmotionContent);
        emoticons.performItemClick(null, 3, 3);
        // "`00003" is six characters long. One ImageSpan over them means the code shows as a
        // picture.
        assertEquals(1, chat.inputEdit.getText().getSpans(0, 6, ImageSpan.class).length);
        chat.sendButtonPanel.performClick();

        assertEquals("`00003", received(1, 1));
        Spanned shown = (Spanned) bubble("`00003").getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    /** A sticker of the stickers the main screen fetched is sent by a tap on it. */
    @Test
    public void stickerIsSentFromItsPack() throws Exception {
        enterRoom("Sid", "Sam");
        // the sticker list that the main screen fetches
        OfflineService.appModel.postToDataThread(MessageFactory.create(18011));
        waitFor("the stickers", () -> OfflineService.appModel.stickerManager.stickerIds.contains(128));
        screen.pause().stop().destroy();
        enterRoom();
        chat.emotionButton.performClick();
        settle();
        GridView packs = chat.findViewById(R.id.gv_EmotionBar);
        // The third button of the bar selects pack 128, as the next line checks.
        packs.getChildAt(2).findViewById(R.id.btn_EmotionBar).performClick();
        assertEquals(128, chat.moreMenu.selectedTab);
        GridView stickers = chat.findViewById(R.id.gv_EmotionContent_ComicActor);
        stickers.performItemClick(null, 4, 4);

        // Pack 128 and item 4 of the grid give 12804.
        assertEquals(12804, json(received(1, 101)).get("iconNumber").getAsInt());
        assertEquals(View.VISIBLE, row(0).pictureFrame.getVisibility());
    }

    /**
     * A photo's thumbnail and picture are uploaded, and the message names them; a photo from the
     * friend is fetched from the file server and shown.
     */
    @Test
    public void photoIsUploadedAndSent() throws Exception {
        enterRoom("Pia", "Pat");
        // -1 is the value of Activity.RESULT_OK. Slot 0 of the "+" panel is the photo.
        pick(0, -1, new Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", new ArrayList<>(Arrays.asList(photoFile().getPath()))));

        JsonObject sent = json(received(1, 2));
        assertEquals(300, sent.get("width").getAsInt());
        // Each upload's size field must match the bytes the file server holds under its name:
        // "fileSize" for "fileName", "size" for "name".
        assertEquals(sent.get("fileSize").getAsInt(), StandIns.http.file(sent.get("fileName").getAsString()).length);
        assertEquals(sent.get("size").getAsInt(), StandIns.http.file(sent.get("name").getAsString()).length);
        assertNotNull(row(0).thumbnailView.getDrawable());

        // the friend sends the same picture as his: the room fetches it from the file server
        sent.addProperty("dir", friend.user.moloid);
        say(friend, room, 2, sent.toString());
        waitFor("the friend's picture", () -> {
            settle();
            shadowOf(chat.messageList).populateItems();
            // Checking the child count first keeps getChildAt(1) from returning null.
            return chat.messageList.getChildCount() > 1
                    && ((MessageViewHolder) chat.messageList.getChildAt(1).getTag()).thumbnailView.getDrawable() != null;
        });
        assertEquals(friend.user.key, row(1).message.senderName);
        // The fetched picture is 240 wide, while the photo sent was 300 wide.
        assertEquals(240, row(1).thumbnailView.getDrawable().getIntrinsicWidth());
    }

    /** A video is uploaded with a picture of its first frame. */
    @Test
    public void videoIsUploadedWithItsThumbnail() throws Exception {
        enterRoom("Vic", "Val");
        File clip = file("Movies/clip.mp4", 2048);
        // what the device's media framework reads of the clip
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, picture(320, 240, Color.BLUE));
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // 0 is the value of Activity.RESULT_CANCELED, yet the clip's path is still taken and
        // uploaded.
        pick(2, 0, new Intent().putExtra("path", clip.getPath()));

        JsonObject sent = json(received(1, 6));
        assertEquals("clip.mp4", sent.get("realName").getAsString());
        assertArrayEquals(new byte[2048], StandIns.http.file(sent.get("fileName").getAsString()));
        assertEquals(sent.get("thumbnailSize").getAsInt(), StandIns.http.file(sent.get("thumbnailName").getAsString()).length);
    }

    /** A file is uploaded; the room shows its name and size. */
    @Test
    public void fileIsUploadedAndSent() throws Exception {
        enterRoom("Fay", "Fox");
        File report = file("Documents/report.pdf", 1500);
        pick(3, 1, new Intent().putExtra("path", report.getPath()));

        JsonObject sent = json(received(1, 4));
        assertEquals("report.pdf", sent.get("realName").getAsString());
        assertEquals(1500, StandIns.http.file(sent.get("fileName").getAsString()).length);
        // 1500 bytes show as "1KB". 1500 / 1024 is about 1.46, so the size is cut down, not
        // rounded up.
        assertEquals("[report.pdf, 1KB]", texts(row(0).filePanel).toString());
    }

    /** A voice message recorded in the voice panel (tap to record, tap to stop, tap to send). */
    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        enterRoom("Viv", "Vin");
        attach(4);
        VoiceRecordController voice = chat.voicePanel;
        assertEquals(View.VISIBLE, chat.voicePanelLayout.getVisibility());
        voice.mProgressBar.performClick();
        // The second tap waits for state 3. The length check below needs the recording to reach at
        // least 1000.
        waitFor("a recording", () -> voice.state == 3);
        voice.mProgressBar.performClick();

        JsonObject sent = json(received(1, 3));
        assertTrue(sent.toString(), sent.get("length").getAsInt() >= 1000);
        assertEquals(sent.get("fileSize").getAsInt(), StandIns.http.file(sent.get("fileName").getAsString()).length);
    }

    /** The place the map screen hands back is sent with its address. */
    @Test
    public void locationIsSentWithItsAddress() throws Exception {
        enterRoom("Lea", "Lou");
        attach(5);
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(molo.map.MapActivity.class.getName(), map.getComponent().getClassName());
        // Result code 2 and the extra names are exactly what the room reads. Latitude and
        // longitude go in as whole ints, 25033000 for 25.033.
        shadowOf(chat).receiveResult(map, 2, new Intent().putExtra("MapAddress", "1 Main St")
                .putExtra("now_Latitude", 25033000).putExtra("now_Longtitude", 121565000));

        JsonObject sent = json(received(1, 103));
        assertEquals("1 Main St", sent.get("address").getAsString());
        assertEquals(25033000, sent.get("latitude").getAsInt());
        // The position text shows the address after "Location:".
        assertEquals("Location:1 Main St", row(0).positionText.getText().toString());
    }

    /** A friend picked on the member screen is sent as a contact card. */
    @Test
    public void contactCardOfAFriendIsSent() throws Exception {
        enterRoom("Cat", "Cal");
        attach(6);
        ChooseMemberActivity choose = TestUsers.next(ChooseMemberActivity.class);
        ListView friends = choose.findViewById(R.id.lv_SendChoice_FriendList);
        settle();
        // Cal is the only friend, so the first row is him.
        friends.getChildAt(0).performClick();
        choose.findViewById(R.id.btn_SendChoice).performClick();
        TestUsers.returnResult(choose, chat);

        JsonObject sent = json(received(1, 102));
        assertEquals(friend.user.key, sent.get("moloKey").getAsString());
        assertEquals("Cal", sent.get("name").getAsString());
        assertEquals("Cal", row(0).contactNameText.getText().toString());
    }

    /**
     * A text's long-press menu: Copy puts it on the clipboard, Delete takes it out of the room,
     * Forward sends it to the room picked on the forward screen and goes there.
     */
    @Test
    public void messageMenuCopiesDeletesAndForwards() throws Exception {
        enterRoom("Mia", "Max");
        // Cal is befriended while the room is open. He is the forward target, and the forward
        // screen must list him first.
        Peer cal = TestUsers.peer("Cal");
        String calRoom = befriend(cal);
        send("see you at noon");
        send("bring cake");
        received(2, 1);

        bubble("see you at noon").performLongClick();
        // Menu item 0 is Copy. Item 1 is Forward and item 2 is Delete, as the button texts below
        // show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("see you at noon", clipboard.getText().toString());

        bubble("see you at noon").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The menu only marks the message. The count in the button's text is the selection, and a
        // tap on the button acts on it.
        assertEquals("Delete(1)", chat.transferButton.getText().toString());
        chat.transferButton.performClick();
        waitFor("the text gone", () -> {
            settle();
            return !texts(chat.messageList).contains("see you at noon");
        });
        assertTrue(texts(chat.messageList).contains("bring cake"));

        bubble("bring cake").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Forward(1)", chat.transferButton.getText().toString());
        chat.transferButton.performClick();
        ChatTransferActivity forward = TestUsers.next(ChatTransferActivity.class);
        ListView friends = forward.findViewById(R.id.lv_transfered);
        assertEquals("Cal", texts(friends.getChildAt(0)).get(0));
        friends.getChildAt(0).findViewById(R.id.ll_list_item).performClick();
        forward.findViewById(R.id.btn_Send).performClick();
        TestUsers.returnResult(forward, chat);
        waitFor("the forward", () -> {
            try {
                List<String[]> got = stored(cal, calRoom);
                // Exactly one message in Cal's room, carrying the user's own key as sender.
                return got.size() == 1 && got.get(0)[1].equals("bring cake") && got.get(0)[2].equals(user.key);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // forwarded to one room, the user is taken there
        waitFor("Cal's room", () -> chat.titleText.getText().toString().equals("Cal"));
        bubble("bring cake");
    }

    /** The forward picker, turned with the device, still lists the friends. */
    @Test
    public void forwardPickerListsTheFriendsAfterATurn() throws Exception {
        enterRoom("Tia", "Tom");
        send("hello");
        received(1, 1);
        bubble("hello").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        chat.transferButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChatTransferActivity> forward =
                Robolectric.buildActivity(ChatTransferActivity.class, TestUsers.parceled(started)).setup();
        // recreate() rebuilds the screen as a turn does. The list must come back from what the
        // screen keeps, not from its first start.
        forward.recreate();
        settle();
        ListView friends = forward.get().findViewById(R.id.lv_transfered);
        assertEquals("Tom", texts(friends.getChildAt(0)).get(0));
    }

    /** The search in a chat jumps to a message that has the words, or says that none has them. */
    @Test
    public void searchInTheChatFindsAMessageOrSaysNone() throws Exception {
        enterRoom("Sue", "Sol");
        send("see you at noon");
        send("bring cake");
        received(2, 1);
        chat.contentSearchButton.performClick();
        assertEquals(View.VISIBLE, chat.searchBar.getVisibility());
        search("noon");
        waitFor("the result", () -> chat.searchResults != null && chat.nextSearchButton.isShown());
        assertEquals(1, chat.searchResults.size());

        search("midnight");
        waitFor("no result", chat.searchPositionText::isShown);
        assertEquals(chat.getString(R.string.hint_searchmsgnotfind), chat.searchPositionText.getText().toString());
    }

    void search(String words) {
        chat.searchInput.setText(words);
        // A down event alone on the search icon starts the search. No up event follows.
        chat.findViewById(R.id.img_search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * The room's chat settings (More, Chat settings): a shortcut to the room goes to the launcher,
     * and the history, once confirmed, is deleted on the server and here.
     */
    @Test
    public void chatSettingsMakeAShortcutAndDeleteTheHistory() throws Exception {
        enterRoom("Set", "Sal");
        send("one");
        send("two");
        received(2, 1);
        chat.otherButton.performClick();
        settle();
        chat.submenuFlipper.findViewWithTag(R.drawable.icon_chat_setting).performClick();
        ActivityController<ChatSettingsActivity> settings = ChatsTabTest.open(ChatSettingsActivity.class);

        settings.get().findViewById(R.id.btn_ChatroomShortCut).performClick();
        ActivityController<CreateShortCutActivity> shortcut = ChatsTabTest.open(CreateShortCutActivity.class);
        TestUsers.type(shortcut.get(), R.id.input_ShortCut_Name, "Sal chat");
        shortcut.get().findViewById(R.id.send_Ok).performClick();
        // The app's broadcasts start empty for each test, so index 0 is this shortcut.
        Intent installed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", installed.getAction());
        assertEquals("Sal chat", installed.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(room, ((Intent) installed.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("roomid"));
        shortcut.pause().stop();
        // the launcher opens the room through the shortcut
        Robolectric.buildActivity(ShortcutLauncherActivity.class, installed.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup();
        ActivityController<ChatHistoryActivity> opened = ChatsTabTest.open(ChatHistoryActivity.class);
        assertEquals("Sal", opened.get().titleText.getText().toString());
        waitFor("the room's messages", () -> texts(opened.get().messageList).containsAll(Arrays.asList("one", "two")));
        opened.pause().stop();
        settings.resume();

        settings.get().deleteHistoryButton.performClick();
        // The confirm dialog's texts appear in this order: the question, Cancel, OK.
        assertEquals("[Delete the chat history with Sal?, Cancel, OK]", TestUsers.dialogTexts());
        // btn_open is the dialog's OK button.
        settings.get().dialog.findViewById(R.id.btn_open).performClick();
        waitFor("the settings closed", settings.get()::isFinishing);
        assertEquals(chat.getString(R.string.delete_Success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, OfflineService.getAppModel().database.getMessageCount(room));
    }

    /** The chat settings' voice call shortcut calls the room's friend when the launcher opens it. */
    @Test
    public void voiceCallShortcutCallsTheFriend() throws Exception {
        enterRoom("Vic", "Val");
        chat.otherButton.performClick();
        settle();
        chat.submenuFlipper.findViewWithTag(R.drawable.icon_chat_setting).performClick();
        ChatsTabTest.open(ChatSettingsActivity.class).get().voiceCallShortcutButton.performClick();
        Intent installed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("Val", installed.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Robolectric.buildActivity(ShortcutLauncherActivity.class, installed.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup();
        VoiceCallActivity call = TestUsers.next(VoiceCallActivity.class);
        assertEquals("Val", ((TextView) call.findViewById(R.id.tv_voicecall_name)).getText().toString());
        // the friend's phone rings
        friend.push(16, 2);
        call.findViewById(R.id.btn_voicecall_hangup).performClick();
        // Hanging up must end the call, so ChatLauncher no longer reports one.
        waitFor("the call over", () -> !ChatLauncher.isCalling());
    }

    /**
     * The chat room settings of the Other tab: the text size and Enter-to-send apply in the rooms,
     * and deleting all history empties every room.
     */
    @Test
    public void chatRoomSettingsSetTextSizeEnterToSendAndDeleteAll() throws Exception {
        enterRoom("Glo", "Gus");
        send("one");
        received(1, 1);
        screen.pause();
        ChatRoomSetActivity set = Robolectric.buildActivity(ChatRoomSetActivity.class).setup().get();
        set.textSizeButton.performClick();
        settle();
        ListView sizes = set.dialog.findViewById(R.id.ll_alarm);
        // The fourth size is "Extra large". It shows at 22sp, as checked below.
        sizes.getChildAt(3).findViewById(R.id.btn_music).performClick();
        assertEquals("Extra large", set.textSizeButton.getText().toString());
        // This turns on Enter-to-send, so the Enter key below sends.
        set.enterSendButton.performClick();
        set.deleteHistoryButton.performClick();
        set.dialog.findViewById(R.id.btn_open).performClick();
        waitFor("all deleted", () -> chat.getString(R.string.delete_All_Record_Success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, OfflineService.getAppModel().database.getMessageCount(room));

        screen.resume();
        TestUsers.type(chat, R.id.input_msg, "big hello");
        chat.inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The friend still fetches "one", so "big hello" is the second stored message.
        assertEquals("big hello", received(2, 1));
        // 22sp converted with the room's display metrics. The check allows a difference of 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, chat.getResources().getDisplayMetrics()),
                bubble("big hello").getTextSize(), 0.01);
        // After the delete, the room shows only the new text.
        assertTrue(!texts(chat.messageList).contains("one"));
    }

    /**
     * The room's chat settings make a photo from the albums the room's background, then one of the
     * app's own, downloaded from the server.
     */
    @Test
    public void roomBackgroundIsAPhotoOrOneOfTheApps() throws Exception {
        enterRoom("Bri", "Bob");
        chat.otherButton.performClick();
        settle();
        chat.submenuFlipper.findViewWithTag(R.drawable.icon_chat_setting).performClick();
        ChatsTabTest.open(ChatSettingsActivity.class).get().backgroundButton.performClick();
        ChatBackgroundTypeSetActivity type = TestUsers.next(ChatBackgroundTypeSetActivity.class);
        photoBackground(type);
        // A photo is stored with a background ending in /-1"}. The app's background 3 below ends
        // in /3"}.
        waitFor("the photo stored", () -> storedBackground().endsWith("/-1\"}"));
        // The room shows a changed background only after pausing and resuming.
        screen.pause().resume();
        // (10, 10) lies inside the 48 by 80 picture.
        assertEquals(Color.MAGENTA, shownBackground().getPixel(10, 10));

        type.findViewById(R.id.btn_Back_Default).performClick();
        ChatBackgroundSetActivity set = TestUsers.next(ChatBackgroundSetActivity.class);
        shadowOf(set.gridView).populateItems();
        set.gridView.getChildAt(3).performClick();
        // selectedPosition reaches 3 only once the download ends. Saving before then would not be
        // tested.
        waitFor("the download", () -> set.adapter.selectedPosition == 3);
        set.saveButton.performClick();
        waitFor("the choice stored", () -> storedBackground().endsWith("/3\"}"));
        screen.pause().resume();
        assertEquals(0xFFBBDEFB, shownBackground().getPixel(10, 10));
    }

    /** A photo chosen in the Other tab's chat room settings shows in every room without a background of its own. */
    @Test
    public void photoForAllRoomsShowsInTheRoom() throws Exception {
        enterRoom("Ada", "Abe");
        screen.pause();
        Robolectric.buildActivity(ChatRoomSetActivity.class).setup().get().backgroundButton.performClick();
        photoBackground(TestUsers.next(ChatBackgroundTypeSetActivity.class));
        // The all-rooms choice is kept as "-1" in getItem8, not in the room's own row.
        waitFor("the setting", () -> "-1".equals(OfflineService.getAppModel().chatMessageHandler.dataStore.getItem8()));
        screen.resume();
        assertEquals(Color.MAGENTA, shownBackground().getPixel(10, 10));
    }

    /** Picks a photo through the background choice's Gallery. */
    void photoBackground(ChatBackgroundTypeSetActivity type) throws Exception {
        type.findViewById(R.id.btn_Back_Gallery).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultimediaDetailActivity.class.getName(), picker.getComponent().getClassName());
        // where the picture screen leaves the photo it cut to the screen's shape (GalleryTest)
        try (FileOutputStream out = new FileOutputStream(AppConfig.regionKey)) {
            picture(48, 80, Color.MAGENTA).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The intent is empty. The photo comes only from the file written above.
        shadowOf(type).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    String storedBackground() {
        return OfflineService.getAppModel().database.getChatRoomByCRID(room).getBackground();
    }

    /**
     * The friend's photo opens large, fetched from the file server; Save copies it to the media
     * store folder.
     */
    @Test
    public void photoOpensLargeAndIsSaved() throws Exception {
        // The user's own photo is row 0 and the friend's copy is row 1.
        JsonObject sent = friendSends(2, () -> pick(0, -1, new Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                new ArrayList<>(Arrays.asList(photoFile().getPath())))));
        row(1).pictureFrame.performClick();
        ChatPhotoDetailActivity viewer = TestUsers.next(ChatPhotoDetailActivity.class);
        waitFor("both pictures shown", () -> {
            settle();
            for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
                if (((ImageView) viewer.viewPager.getChildAt(i).findViewById(R.id.iv_image)).getDrawable() == null) {
                    return false;
                }
            }
            // The viewer shows two pictures and the friend's is the second, hence "2/2".
            return viewer.viewPager.getChildCount() == 2 && viewer.adapter.isCurrentLoaded();
        });
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_ImageCount)).getText().toString());

        viewer.findViewById(R.id.btn_SaveImage).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "moLoApp");
        assertEquals(String.format(chat.getString(R.string.your_Img_Save_To), folder.getPath()), ShadowToast.getTextOfLatestToast());
        // The folder holds only the saved file, so its first entry is the one compared.
        assertArrayEquals(StandIns.http.file(sent.get("fileName").getAsString()), Files.readAllBytes(folder.listFiles()[0].toPath()));
    }

    /** The friend's file is downloaded from the file server by a tap, and a second tap offers to open it. */
    @Test
    public void fileIsDownloadedAndOpened() throws Exception {
        JsonObject sent = friendSends(4, () -> pick(3, 1, new Intent().putExtra("path", file("Documents/plan.pdf", 900).getPath())));
        MessageViewHolder file = row(1);
        file.filePanel.performClick();
        // The first tap only downloads. The second tap, after the download, opens the menu.
        waitFor("the download", () -> chat.appContext.fileTransferManager.isDownloaded(room, file.message));
        row(1).filePanel.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets read permission for the content URI only through this flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI must open through the content resolver and give the same bytes the file server
        // holds.
        try (java.io.InputStream in = chat.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(StandIns.http.file(sent.get("fileName").getAsString()), in.readAllBytes());
        }
    }

    interface Send {
        void run() throws Exception;
    }

    /** The user sends a picture or file; the friend sends the same upload as his, and the room shows it. */
    JsonObject friendSends(int type, Send send) throws Exception {
        enterRoom("Oli", "Oz");
        send.run();
        JsonObject sent = json(received(1, type));
        sent.addProperty("dir", friend.user.moloid);
        say(friend, room, type, sent.toString());
        // Waits until the friend's row, index 1, is in the list.
        row(1);
        return sent;
    }

    Bitmap shownBackground() {
        return ((BitmapDrawable) chat.chatPanel.getBackground()).getBitmap();
    }

    /** The room's media storage lists the files sent in the room. */
    @Test
    public void mediaStorageListsTheRoomsFiles() throws Exception {
        enterRoom("Med", "Mo");
        File report = file("Documents/report.pdf", 1500);
        pick(3, 1, new Intent().putExtra("path", report.getPath()));
        received(1, 4);
        chat.mediaStoragePanel.performClick();
        ChatMediaStorageActivity media = TestUsers.next(ChatMediaStorageActivity.class);
        // Only a file was sent, so the photo tab says the room has none.
        waitFor("no photos", () -> texts(media.findViewById(R.id.tv_nodataInfo)).contains(chat.getString(R.string.this_Room_No_Photo)));
        media.fileButton.performClick();
        waitFor("the file", () -> {
            settle();
            return texts(media.listView).contains("report.pdf");
        });
    }

    /**
     * A text written while the app was cut off is sent again after the next login, as the server's
     * list of the sends it stored (11,10) lacks it.
     */
    @Test
    public void textWrittenOfflineIsResentAfterTheNextLogin() throws Exception {
        enterRoom("Rex", "Roy");
        SessionSender link = OfflineService.connection;
        // The network is marked as gone before the link closes. The wait below then makes sure the
        // text is written while offline.
        link.setNetworkAvailable(false);
        link.close(true);
        waitFor("offline", () -> !link.isConnected());
        send("are you there");
        // The offline text shows in the room even though the server has not stored it yet.
        bubble("are you there");
        // the session is lost for good: the app makes a new one and logs in again
        link.notifyDisconnect("0", true);
        // With the network back, the new login must send the text again, and the friend then
        // fetches it.
        link.setNetworkAvailable(true);
        assertEquals("are you there", received(1, 1));
    }
}
