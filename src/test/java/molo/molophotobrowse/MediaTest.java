/*
 * Drives the photo, video and file pickers under Robolectric, against an in-memory media store and
 * real files in the emulated external storage. A test writes files with media, which also inserts
 * their paths into MediaRows, opens a screen with open, and presses rows and cells through
 * tapItem, item and touch. It then hands each child screen's result back to its parent with
 * TestUsers.returnResult before reading the parent's result intent. device runs before every test
 * to grant permissions, mount storage, register MediaRows under the media store authority and set
 * the screen size the pickers read.
 */
package molo.molophotobrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.chat.ChatsTabTest;
import molo.molophotobrowse.fileslist.FilePhotoActivity;
import molo.molophotobrowse.fileslist.FilesActivity;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;
import molo.molophotobrowse.mediaplayer.VideoActivity;
import molo.molophotobrowse.photo.MyViewPagerActivity;
import molo.molophotobrowse.photo.PhotoActivity;
import molo.molophotobrowse.photo.PhotoListActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The photo albums and picker, and the video albums and player, over the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /** The device's media store as the media scanner leaves it: a row with the path (_data) of each file. */
    public static class MediaRows extends ContentProvider {
        /**
         * Paths are keyed by the URI path, so the images and video tables stay apart; a table
         * never inserted into queries as empty.
         */
        final Map<String, List<String>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the _data value under the URI's path, keeping insertion order, which is the
            // order query returns.
            rows.computeIfAbsent(uri.getPath(), table -> new ArrayList<>()).add(values.getAsString("_data"));
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
            // Every query returns a single _data column in insertion order, whatever projection,
            // selection or sort order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            for (String path : rows.getOrDefault(uri.getPath(), new ArrayList<>())) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] arguments) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
            return 0;
        }
    }

    /**
     * The external storage root, set by device before each test.
     */
    File storage;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** Leaves every screen that the test opened, as the device does, so that none hears the next test's albums. */
    @After
    public void leave() {
        TestUsers.leaveScreens();
    }

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        // MEDIA_MOUNTED makes external storage usable for the files the tests write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
        // Registers a new MediaRows for each test, so no rows carry over from the last one.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // the screen size that the main screen saves
        OfflineService.screenWidth = 480;
        OfflineService.screenHeight = 800;
    }

    /** A file of size bytes under the storage root, in the media store's table. */
    String media(Uri table, String path, int size) throws Exception {
        File file = new File(storage, path);
        // Creates any missing folders, then writes size zero bytes; the returned absolute path is
        // what the pickers hand back, so results are compared with it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file.getPath();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Sets the class on the intent, so callers pass only extras, and runs the activity through
        // setup.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static void tapItem(Activity screen, int listId, int position) throws Exception {
        AdapterView<?> list = screen.findViewById(listId);
        // The lists load after setup, so this waits until the adapter exists and has more than
        // position items; position 1 needs at least two.
        TestUsers.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // populateItems creates the child views, so getChildAt(position) returns a view.
        shadowOf(list).populateItems();
        // The position doubles as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    static View item(Activity screen, int listId, int position, int viewId) {
        AdapterView<?> list = screen.findViewById(listId);
        // Lays the items out so a child view can be reached without clicking its row.
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(viewId);
    }

    @Test
    public void picksOnePhotoFromAnAlbum() throws Exception {
        // One photo in DCIM/Camera makes an album named after its folder, Camera.
        String photo = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/beach.jpg", 10);
        PhotoListActivity albums = open(PhotoListActivity.class, new Intent().putExtra("Type", 0));
        // With Type 0 the Camera album sits at row 1, as the title check below confirms.
        tapItem(albums, R.id.lv_listView, 1);
        PhotoActivity album = TestUsers.next(PhotoActivity.class);
        // album stays null until the photos have loaded.
        TestUsers.waitFor("the photos", () -> album.album != null);
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tv_albumTitle)).getText().toString());
        item(album, R.id.gv_photoGirdView, 0, R.id.gridviewitem_imageView1).performClick();
        // Feeds the album screen's result into the list screen, which finishes with the same path
        // list.
        TestUsers.returnResult(album, albums);

        assertTrue(albums.isFinishing());
        assertEquals(Arrays.asList(photo), shadowOf(albums).getResultIntent().getStringArrayListExtra("MEDIA_SELECT_PATH_LIST"));
    }

    @Test
    public void playsAndSendsAVideo() throws Exception {
        // 2048 bytes, between the empty and 10 MiB clips that anEmptyOrTooBigVideoIsNotSent
        // refuses.
        String clip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", 2048);
        VideoActivity videos = open(VideoActivity.class, new Intent().putExtra("Type", 0));
        tapItem(videos, R.id.lv_listView, 0);
        item(videos, R.id.gv_photoGirdView, 0, R.id.gridviewitem_imageView1).performClick();
        MediaPlayViewActivity player = TestUsers.next(MediaPlayViewActivity.class);
        // Play and send are pressed with touch events; once playing, puaseLayout is INVISIBLE.
        touch(player.findViewById(R.id.btn_play));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.puaseLayout).getVisibility());
        touch(player.findViewById(R.id.sendbutton));
        TestUsers.returnResult(player, videos);

        // The video list returns result code 0 with the clip in the path extra.
        assertEquals(0, shadowOf(videos).getResultCode());
        assertEquals(clip, shadowOf(videos).getResultIntent().getStringExtra("path"));
    }

    static void touch(View button) {
        // A down and then an up at (0,0), with zero times and meta state, so a touch listener sees
        // a full press.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void sendsSeveralPhotosUpToTheLimit() throws Exception {
        List<String> photos = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            // Each path goes to the front, so the list ends c, b, a: the album's order, newest
            // first, which the subList check below assumes.
            photos.add(0, media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/" + name, 10));
        }
        // Type 1 allows several photos, here capped at two by MaxImageNumber.
        PhotoListActivity albums = open(PhotoListActivity.class, new Intent().putExtra("Type", 1).putExtra("MaxImageNumber", 2));
        tapItem(albums, R.id.lv_listView, 0);
        PhotoActivity album = TestUsers.next(PhotoActivity.class);
        TestUsers.waitFor("the photos", () -> album.album != null);
        for (int position = 0; position < 3; position++) {
            item(album, R.id.gv_photoGirdView, position, R.id.gridviewitem_checkBox1).performClick();
        }
        // The third check goes past the cap of 2, so the limit dialog shows and the count stays at
        // 2.
        assertTrue(album.dialog.isShowing());
        assertEquals("2", ((TextView) album.findViewById(R.id.tv_selectNumber)).getText().toString());
        album.findViewById(R.id.btn_send).performClick();
        TestUsers.returnResult(album, albums);

        // The first two grid positions, c then b, are what get sent.
        assertEquals(photos.subList(0, 2), shadowOf(albums).getResultIntent().getStringArrayListExtra("MEDIA_SELECT_PATH_LIST"));
    }

    /** Tapping a photo opens the pager there; a photo checked on another page is sent from the pager. */
    @Test
    public void browsesAlbumInThePagerAndSendsTheChecked() throws Exception {
        List<String> photos = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            photos.add(media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/" + name, 10));
        }
        PhotoListActivity albums = open(PhotoListActivity.class, new Intent().putExtra("Type", 1).putExtra("MaxImageNumber", 9));
        tapItem(albums, R.id.lv_listView, 0);
        PhotoActivity album = TestUsers.next(PhotoActivity.class);
        TestUsers.waitFor("the photos", () -> album.album != null);
        // Tapping the first image opens the pager at that photo, numbered " 1/3 ".
        item(album, R.id.gv_photoGirdView, 0, R.id.gridviewitem_imageView1).performClick();
        MyViewPagerActivity pager = TestUsers.next(MyViewPagerActivity.class);
        TextView counter = pager.findViewById(R.id.tv_albumNumber);
        TestUsers.waitFor("the pager", () -> pager.viewPager.getAdapter() != null);
        assertEquals(" 1/3 ", counter.getText().toString());
        // Moving to item 1 updates the counter to " 2/3 " at once.
        pager.viewPager.setCurrentItem(1);
        assertEquals(" 2/3 ", counter.getText().toString());
        pager.findViewById(R.id.iv_checkbox).performClick();
        assertEquals("1", ((TextView) pager.findViewById(R.id.tv_selectNumber)).getText().toString());
        pager.findViewById(R.id.btn_send).performClick();
        // Results pass back one level at a time: pager to album, then album to the list.
        TestUsers.returnResult(pager, album);
        TestUsers.returnResult(album, albums);

        assertTrue(albums.isFinishing());
        // the middle photo, in either order of the album
        assertEquals(Arrays.asList(photos.get(1)), shadowOf(albums).getResultIntent().getStringArrayListExtra("MEDIA_SELECT_PATH_LIST"));
    }

    /** A photo unchecked in the pager over the selected photos is dropped from what the album sends. */
    @Test
    public void photoUncheckedInTheSelectedPagerIsNotSent() throws Exception {
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/a.jpg", 10);
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/b.jpg", 10);
        PhotoListActivity albums = open(PhotoListActivity.class, new Intent().putExtra("Type", 1).putExtra("MaxImageNumber", 9));
        tapItem(albums, R.id.lv_listView, 0);
        PhotoActivity album = TestUsers.next(PhotoActivity.class);
        TestUsers.waitFor("the photos", () -> album.album != null);
        item(album, R.id.gv_photoGirdView, 0, R.id.gridviewitem_checkBox1).performClick();
        item(album, R.id.gv_photoGirdView, 1, R.id.gridviewitem_checkBox1).performClick();
        // btn_selected switches the grid to the checked photos only; selectedPaths is copied
        // before the pager can change it.
        album.findViewById(R.id.btn_selected).performClick();
        List<String> selected = new ArrayList<>(album.selectedPaths);
        // In the selected view, position 0 is the first checked photo, opened in a pager of two.
        item(album, R.id.gv_photoGirdView, 0, R.id.gridviewitem_imageView1).performClick();
        MyViewPagerActivity pager = TestUsers.next(MyViewPagerActivity.class);
        TestUsers.waitFor("the pager", () -> pager.viewPager.getAdapter() != null);
        assertEquals(" 1/2 ", ((TextView) pager.findViewById(R.id.tv_albumNumber)).getText().toString());
        // Unchecks that photo and backs out; the album then counts 1.
        pager.findViewById(R.id.iv_checkbox).performClick();
        pager.onBackPressed();
        TestUsers.returnResult(pager, album);
        assertEquals("1", ((TextView) album.findViewById(R.id.tv_selectNumber)).getText().toString());
        album.findViewById(R.id.btn_send).performClick();
        TestUsers.returnResult(album, albums);

        // subList(1, 2) is the second checked photo, the only one still checked.
        assertEquals(selected.subList(1, 2), shadowOf(albums).getResultIntent().getStringArrayListExtra("MEDIA_SELECT_PATH_LIST"));
    }

    /** A picture tapped in the file list is shown first; its Send hands the picture on as the picked file. */
    @Test
    public void previewsAPictureFileAndSendsIt() throws Exception {
        // park.png is not inserted into MediaRows; FilesActivity finds it among the storage root's
        // files.
        String park = new File(storage, "park.png").getPath();
        Files.write(new File(park).toPath(), new byte[100]);
        FilesActivity files = open(FilesActivity.class, new Intent());
        AdapterView<?> list = files.findViewById(R.id.FilesListView);
        TestUsers.waitFor("the list", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        int row = 0;
        // Searches the rows by text, since other entries may share the root in any order.
        while (!ChatsTabTest.texts(list.getChildAt(row)).contains("park.png")) {
            row++;
        }
        tapItem(files, R.id.FilesListView, row);
        FilePhotoActivity photo = TestUsers.next(FilePhotoActivity.class);
        // The preview shows its send bar when reached from the file list.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.fl_sendLayout).getVisibility());
        photo.findViewById(R.id.btn_send).performClick();
        TestUsers.returnResult(photo, files);

        // The file screen returns result code 1 with the picked file in the path extra.
        assertEquals(1, shadowOf(files).getResultCode());
        assertEquals(park, shadowOf(files).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void picksAFileInAFolder() throws Exception {
        String report = new File(storage, "Documents/report.pdf").getPath();
        new File(report).getParentFile().mkdirs();
        Files.write(new File(report).toPath(), new byte[100]);
        FilesActivity files = open(FilesActivity.class, new Intent());
        // other folders that the app made may be listed too, in the storage's own order
        AdapterView<?> list = files.findViewById(R.id.FilesListView);
        TestUsers.waitFor("the list", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        int documents = 0;
        // Finds the Documents row by its text, because its position depends on what else is in the
        // root.
        while (!ChatsTabTest.texts(list.getChildAt(documents)).contains("Documents")) {
            documents++;
        }
        tapItem(files, R.id.FilesListView, documents);
        // Filestext2 shows the current folder, so a path ending in Documents means the folder
        // opened.
        TestUsers.waitFor("the folder", () -> pathShown(files).endsWith("Documents"));
        // report.pdf is the only entry in Documents, so row 0 picks it and the screen returns at
        // once.
        tapItem(files, R.id.FilesListView, 0);

        assertEquals(1, shadowOf(files).getResultCode());
        assertEquals(report, shadowOf(files).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void makesAFolderAndCopiesAFileIntoIt() throws Exception {
        // notes.txt holds the 5 bytes of "hello", which the copy is later checked against.
        Files.write(new File(storage, "notes.txt").toPath(), "hello".getBytes());
        // Type "Management" opens the screen with the folder, copy and paste actions used below.
        FilesActivity files = open(FilesActivity.class, new Intent().putExtra("Type", "Management"));
        AdapterView<?> list = files.findViewById(R.id.FilesListView);
        TestUsers.waitFor("the list", () -> list.getAdapter() != null);
        // Filestext3 opens a dialog whose view is an EditText; the folder name is confirmed with
        // the negative button.
        files.findViewById(R.id.Filestext3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("backup");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        // The root now holds two entries, with backup at row 0 and notes.txt at row 1, as the taps
        // below assume.
        assertEquals(2, list.getCount());
        // A long press on row 1 selects notes.txt, which bar_copy then marks for copying.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        files.findViewById(R.id.bar_copy).performClick();
        // Opens backup, waits for its path, then pastes there with bar_post.
        tapItem(files, R.id.FilesListView, 0);
        TestUsers.waitFor("the folder", () -> pathShown(files).endsWith("backup"));
        files.findViewById(R.id.bar_post).performClick();

        File copy = new File(storage, "backup/notes.txt");
        // The copy is polled until the file reaches 5 bytes, so the content is read only once it
        // is complete.
        TestUsers.waitFor("the copy", () -> copy.length() == 5);
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));
    }

    static String pathShown(FilesActivity files) {
        return ((TextView) files.findViewById(R.id.Filestext2)).getText().toString();
    }

    @Test
    public void anEmptyOrTooBigVideoIsNotSent() throws Exception {
        // Sizes 0 and 10 * 1024 * 1024 = 10485760 bytes; setLength makes each file without writing
        // data.
        for (int size : new int[] {0, 10 * 1024 * 1024}) {
            File clip = new File(storage, "clip" + size + ".mp4");
            try (RandomAccessFile file = new RandomAccessFile(clip, "rw")) {
                file.setLength(size);
            }
            // The player is opened directly with the clip's path, not through an album.
            MediaPlayViewActivity player = open(MediaPlayViewActivity.class,
                    new Intent().putExtra("position", 0).putExtra("path", clip.getPath()));
            touch(player.findViewById(R.id.sendbutton));

            // The empty clip gets movie_Can_Not_Null and the big one movie_Too_Big, and the player
            // stays open either way.
            assertEquals(player.getString(size == 0 ? R.string.movie_Can_Not_Null : R.string.movie_Too_Big),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(player.isFinishing());
        }
    }

    @Test
    public void anEmptyMediaStoreShowsNoAlbums() throws Exception {
        PhotoListActivity albums = open(PhotoListActivity.class, new Intent().putExtra("Type", 0));
        View empty = albums.findViewById(R.id.ll_registedLayout);
        // With no rows in MediaRows, the list screen shows ll_registedLayout.
        TestUsers.waitFor("the empty notice", () -> empty.getVisibility() == View.VISIBLE);
    }
}
