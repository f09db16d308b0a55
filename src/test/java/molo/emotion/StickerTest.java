/*
 * Walks the sticker screens with one registered user per test. The first test goes from settings
 * to my stickers and into the store, downloads its one pack and comes back. It then reorders the
 * packs on the edit screen and checks that the sticker manager's list follows. The second test
 * pastes a photo through the picker and the crop screen, waits for the sticker manager to hold it,
 * deletes it, and asks the server directly that no paste is left. The helpers names and drag read
 * and drive list views by their rows.
 */
package molo.emotion;

import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.returnResult;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.communication.Packet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.cropimage.CropImageActivity;
import molo.setting.SetActivity;

/**
 * Stickers: a pack from the store (the HTTP stand-in's sticker list and images) is downloaded,
 * joins my stickers and takes its place in the order set on the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void packFromTheStoreIsDownloadedAndOrderedInMyStickers() throws Exception {
        TestUsers.register("Lou");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.emotionButton.performClick();
        MyEmotionActivity mine = next(MyEmotionActivity.class);
        // Before the download, my stickers lists one pack after the photo paste row that names
        // skips.
        assertEquals(1, names(mine.stickerList).size());
        mine.storeButton.performClick();
        EmotionStoreActivity store = next(EmotionStoreActivity.class);
        // The store lists one pack, and clicking that row's view opens the pack screen.
        waitFor("the store list", () -> store.storeList.getAdapter().getCount() == 1);
        store.storeList.getAdapter().getView(0, null, store.storeList).performClick();
        EmotionPreDownloadActivity pack = next(EmotionPreDownloadActivity.class);
        assertEquals("Paper bag cat", pack.nameText.getText().toString());
        pack.downloadButton.performClick();
        // The download is done once the button is disabled and shows the downloaded label. The
        // pack's file under the user's key must then be non-empty.
        waitFor("the download", () -> !pack.downloadButton.isEnabled()
                && pack.getString(R.string.emotion_downloaded).contentEquals(pack.downloadButton.getText()));
        assertTrue(new File(AppConfig.userKey + "129/02").length() > 0);
        // With the pack screen's result handed back, the store lists nothing more to download.
        pack.finish();
        returnResult(pack, store);
        assertEquals(0, store.storeList.getAdapter().getCount());
        store.finish();
        returnResult(store, mine);
        // The adapter is told of the change so that the new pack shows second, after the pack that
        // was already there.
        mine.adapter.notifyDataSetChanged();
        List<String> names = names(mine.stickerList);
        assertEquals("Paper bag cat", names.get(1));

        mine.editButton.performClick();
        MyEmotionEditActivity edit = next(MyEmotionEditActivity.class);
        // Drags the second pack onto the first so that the two trade places.
        drag(edit.dragList, 1, 0);
        edit.completeButton.performClick();
        returnResult(edit, mine);
        // Pending main-thread work runs before polling. The manager's emotion list must then read
        // 129 before 128.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the order kept", () -> List.of(129, 128).equals(
                molo.appc.OfflineService.getAppModel().stickerManager.getEmotionList()));
        mine.adapter.notifyDataSetChanged();
        // The shown names must swap to match.
        assertEquals(List.of(names.get(1), names.get(0)), names(mine.stickerList));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPasteIsCroppedUploadedThenDeletedOnTheServer() throws Exception {
        // Granted permissions and mounted storage let the photo be written under DCIM and read
        // back by the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestUsers.User user = TestUsers.register("May");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/may.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyEmotionActivity mine = Robolectric.buildActivity(MyEmotionActivity.class).setup().get();
        // Row 0 of my stickers is the photo paste row. The intent its click starts is parceled and
        // used to build the pastes screen.
        mine.stickerList.getAdapter().getView(0, null, mine.stickerList).performClick();
        ActivityController<EmotionPreDownloadActivity> pastesScreen = Robolectric.buildActivity(EmotionPreDownloadActivity.class,
                TestUsers.parceled(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup();
        EmotionPreDownloadActivity pastes = pastesScreen.get();
        // With no paste yet, the empty text shows, and the first grid cell's add button starts the
        // picker.
        assertEquals(View.VISIBLE, pastes.noPasteText.getVisibility());
        pastes.pasteAdapter.getView(0, null, pastes.stickerGrid).findViewById(R.id.iv_add).performClick();
        // The pastes screen stays paused while the picker and crop screens are on top, and resumes
        // after the crop's result returns.
        pastesScreen.pause();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The picker's answer carries the photo path in MEDIA_SELECT_PATH_LIST, which leads to the
        // crop screen.
        shadowOf(pastes).receiveResult(picker, 0, new Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                new ArrayList<>(Arrays.asList(photo.getPath()))));
        CropImageActivity crop = next(CropImageActivity.class);
        waitFor("the picture", () -> crop.findViewById(R.id.cropImageView).getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.btn_confirm).performClick();
        waitFor("the crop", crop::isFinishing);
        // The manager holding one paste path marks the upload as done, and only then is the crop's
        // result handed back.
        waitFor("the upload, while the crop screen is on top",
                () -> OfflineService.getAppModel().stickerManager.getPasteFilePaths().size() == 1);
        returnResult(crop, pastes);
        pastesScreen.resume();
        // After the upload the grid counts two cells, and the empty text is gone.
        assertEquals("the paste shown", 2, pastes.pasteAdapter.getCount());
        assertEquals(View.GONE, pastes.noPasteText.getVisibility());

        // Edit mode shows delete buttons. Deleting the one paste brings back the empty text, and a
        // second click leaves edit mode, after which the manager's paste list must empty.
        pastes.editButton.performClick();
        pastes.pasteAdapter.getView(0, null, pastes.stickerGrid).findViewById(R.id.iv_del).performClick();
        assertEquals(View.VISIBLE, pastes.noPasteText.getVisibility());
        pastes.editButton.performClick();
        waitFor("the deletion", () -> OfflineService.getAppModel().stickerManager.getPasteFilePaths().isEmpty());
        // The server is asked through the user's peer rather than through the app, so the check
        // does not rest on the app's own list; the byte at position 2 of its answer must be 0.
        Packet list = TestUsers.peer(user).ask(TestUsers.codes(17, 2));
        list.setPosition(2);
        assertEquals("pastes on the server", 0, list.readByte());
    }

    /** The pack names in the my stickers list, after its photo paste row. */
    static List<String> names(ListView list) {
        // Starts at 1 to skip the photo paste row at position 0. Each row is built with getView,
        // so the rows need not be laid out.
        List<String> names = new ArrayList<String>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_MyEmotionName))
                    .getText().toString());
        }
        return names;
    }

    /** A long press on one row, a move onto another and the release, as a finger drags a pack. */
    static void drag(DragListView list, int from, int to) {
        // Idles the main looper so the list is laid out before its children are read. from and to
        // are child indexes, which equal positions only while the list is scrolled to the top.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(from);
        list.onItemLongClick(list, row, from, from);
        long now = SystemClock.uptimeMillis();
        View target = list.getChildAt(to);
        // The move and the release land at the vertical middle of the target row, and both events
        // carry the same timestamp.
        float y = target.getTop() + target.getHeight() / 2f;
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
