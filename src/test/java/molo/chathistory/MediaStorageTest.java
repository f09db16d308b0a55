/*
 * Drives a chat room's media saving end to end under Robolectric. A file is sent in a room and
 * echoed back as the friend's own message. A save folder is chosen on the path screens, and the
 * friend's file is then saved into that folder. The field room is a fresh helper for each test and
 * is left after each one. The second test covers only the folder screens, starting from mounted
 * external storage that holds a Music folder.
 */
package molo.chathistory;

import static molo.appc.TestUsers.waitFor;
import static molo.main.chat.ChatsTabTest.say;
import static molo.main.chat.ChatsTabTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import molo.DataStructure.chat.MsgFileInfo;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Saving a chat's media: the user picks the folder to save in, then saves a file of the room's media storage there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaStorageTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own room helper, and
     * leave() closes whatever that test entered.
     */
    final ChatRoomTest room = new ChatRoomTest();

    /**
     * Runs once before any test of the class, so every test finds the servers already up.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void leave() {
        room.leave();
    }

    /**
     * A new folder made on the save-folder screen becomes the place for saved media; a file that the
     * friend sent is fetched from the file server and saved there.
     */
    @Test
    public void aFriendsFileIsFetchedAndSavedToTheChosenFolder() throws Exception {
        room.enterRoom("Sav", "Sy");
        // The report is written with known bytes so that the saved copy can be compared with it
        // byte for byte at the end.
        File report = ChatRoomTest.file("Documents/report.pdf", 1500);
        Files.write(report.toPath(), "a report".getBytes());
        room.pick(3, 1, new Intent().putExtra("path", report.getPath()));
        // The message the room sent is read back as JSON and its dir is set to the friend's moloid
        // before the friend says it in the room. The row search below tells the friend's file
        // apart by that dir.
        JsonObject sent = ChatRoomTest.json(room.received(1, 4));
        sent.addProperty("dir", room.friend.user.moloid);
        say(room.friend, room.room, 4, sent.toString());
        room.row(1);

        // nothing in this code opens the save-folder screen
        room.screen.pause();
        // The path screen is built directly while the chat screen is paused, and the chat screen
        // resumes only after the path is saved.
        ChatMediaStoreEditPathActivity where = Robolectric.buildActivity(ChatMediaStoreEditPathActivity.class).setup().get();
        where.editButton.performClick();
        ChatMediaStoreFilesActivity folders = TestUsers.next(ChatMediaStoreFilesActivity.class);
        // The folder list has loaded once its adapter is set, so no folder is added before that.
        waitFor("the folders", () -> folders.fileListView.getAdapter() != null);
        // Adds a folder named Chats through the add dialog, whose right button confirms the name.
        folders.findViewById(R.id.btn_addfoloder).performClick();
        ((EditText) folders.dialog.findViewById(R.id.et)).setText("Chats");
        folders.dialog.findViewById(R.id.btn_Right).performClick();
        // Hands the folder screen's result back to the path screen, which must then show Chats
        // under external storage before the path is saved.
        TestUsers.returnResult(folders, where);
        File chosen = new File(Environment.getExternalStorageDirectory(), "Chats");
        assertEquals(chosen.getPath(), where.pathText.getText().toString());
        where.saveButton.performClick();
        room.screen.resume();

        // With the chat screen back, the media panel opens the room's media storage, and its file
        // button lists the files.
        room.chat.mediaStoragePanel.performClick();
        ChatMediaStorageActivity media = TestUsers.next(ChatMediaStorageActivity.class);
        media.fileButton.performClick();
        // A one-slot array, because the lambda cannot assign a local. Each poll settles, then
        // scans only the rows laid out at that moment, and the wait repeats until one of them
        // carries the friend's dir.
        ViewHolder[] friends = new ViewHolder[1];
        waitFor("the friend's file", () -> {
            settle();
            for (int i = 0; i < media.listView.getChildCount(); i++) {
                ViewHolder row = (ViewHolder) media.listView.getChildAt(i).getTag();
                if (((MsgFileInfo) row.message.extraInfo).dir == room.friend.user.moloid) {
                    friends[0] = row;
                }
            }
            return friends[0] != null;
        });
        // Tapping the row's container makes its save button visible, which the wait allows time
        // for.
        friends[0].container.performClick();
        waitFor("the save button", () -> {
            settle();
            return friends[0].saveButton.getVisibility() == View.VISIBLE;
        });
        friends[0].saveButton.performClick();

        // The chosen folder must hold exactly one file, and its bytes must equal the report's, so
        // the fetched content was written in full.
        File[] saved = chosen.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals("a report".getBytes(), Files.readAllBytes(saved[0].toPath()));
    }

    /** A folder checked in the folder list is the one chosen; Back with a folder checked asks first, and Cancel stays. */
    @Test
    public void aCheckedFolderIsChosenAndBackAsksFirst() throws Exception {
        // Storage is mounted first so that the Music folder made under external storage shows
        // among the folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        ChatMediaStoreEditPathActivity where = Robolectric.buildActivity(ChatMediaStoreEditPathActivity.class).setup().get();
        where.editButton.performClick();
        ChatMediaStoreFilesActivity folders = TestUsers.next(ChatMediaStoreFilesActivity.class);
        waitFor("the folders", () -> folders.fileListView.getAdapter() != null);
        // Music's row in the screen's path list. The list is scrolled to it and populated so its
        // view exists, and the child index is the row minus the first visible position; for
        // example, row 5 with first visible 3 is child 2.
        int row = folders.paths.indexOf(music.getPath());
        folders.fileListView.setSelection(row);
        shadowOf(folders.fileListView).populateItems();
        folders.fileListView.getChildAt(row - folders.fileListView.getFirstVisiblePosition()).findViewById(R.id.cb_select).performClick();
        // Back goes straight to onKeyDown. With a folder checked it must show the confirm dialog
        // rather than finish.
        folders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[Leave without saving?, Cancel, Confirm]", TestUsers.dialogTexts());
        // btn_close is the dialog's Cancel, so the screen must stay open; the save button then
        // returns Music as the choice.
        folders.dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(folders.isFinishing());
        folders.findViewById(R.id.btn_changesave).performClick();
        TestUsers.returnResult(folders, where);

        assertEquals(music.getPath(), where.pathText.getText().toString());
    }
}
