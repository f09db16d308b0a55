/*
 * Checks the my-QR-code screen with zxing. The code shown, the saved JPEG and the shared stream
 * are each decoded with read and compared with the key in the settings manager. The first test
 * refreshes the key through the screen's menu and dialog, then checks that a second refresh right
 * away is refused and leaves the stored key as it was. The second test saves a new user's code and
 * has another user find the first by scanning the saved picture. GraphicsMode NATIVE makes
 * Robolectric draw real pixels, which the decoding needs.
 */
package molo.qrcode;

import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import gs.molo.moloapp.model.DataManager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import molo.addfriend.AddFriendTest;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.friend.FriendsTabTest;
import molo.setting.SettingsTest;

/** My QR code: the key a new user gets, or a new one from the server (8,5,8), shown as a code that reads back, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQRCodeTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void codeIsRefreshedShownSavedAndShared() throws Exception {
        TestUsers.User user = TestUsers.register("Kim");
        MyQRCodeActivity my = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        my.otherButton.performClick();
        my.refreshButton.performClick();
        // The refresh is confirmed in the screen's dialog, and updateTimeView shows once the new
        // key has arrived.
        my.dialog.findViewById(R.id.btn_open).performClick();
        waitFor("the new code", my.updateTimeView::isShown);
        String key = OfflineService.getAppModel().settingsManager.getUserInfo().qrcode;
        assertEquals(key, read(((BitmapDrawable) my.qrCodeImage.getDrawable()).getBitmap()));

        my.saveButton.performClick();
        // The saved path is named in a dialog, and the file itself is then decoded.
        String saved = DataManager.pictureDirectory + "QRCode.jpg";
        assertTrue(TestUsers.dialogTexts(), TestUsers.dialogTexts().contains(saved));
        assertEquals(key, read(BitmapFactory.decodeFile(saved)));

        my.otherButton.performClick();
        my.shareButton.performClick();
        // The looper is idled 200 ms so that the share has started the chooser before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // the receiving app reads the picture through the URI
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(key, read(BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream))));

        // a second refresh within the minute is refused
        my.otherButton.performClick();
        my.refreshButton.performClick();
        assertTrue(TestUsers.dialogTexts(), TestUsers.dialogTexts().contains(my.getString(R.string.hint_QRCodeRefreshTofast)));
        // The stored qrcode value holds comma-separated parts with the key first, so an unchanged
        // first part shows the refused refresh kept the key.
        assertEquals(key, SettingsTest.stored(user).get("qrcode").split(",")[0]);
    }

    /** A new user's code, from the profile sync, is shown and saved; a second user who scans the saved picture is offered the first. */
    @Test
    public void newUsersCodeIsShownAndItsSavedPictureFindsTheUser() throws Exception {
        TestUsers.register("Lea");
        // The key arrives later from the profile sync, so the wait needs both a value and a length
        // of 16 before the screen is built.
        waitFor("the code from the profile sync", () -> OfflineService.getAppModel().settingsManager.getUserInfo().qrcode != null
                && OfflineService.getAppModel().settingsManager.getUserInfo().qrcode.length() == 16);
        MyQRCodeActivity my = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        String key = OfflineService.getAppModel().settingsManager.getUserInfo().qrcode;
        assertEquals(key, read(((BitmapDrawable) my.qrCodeImage.getDrawable()).getBitmap()));
        my.saveButton.performClick();
        Bitmap saved = BitmapFactory.decodeFile(DataManager.pictureDirectory + "QRCode.jpg");

        // Registering Max makes him the app's user, and the text read from Lea's saved picture is
        // what he scans.
        TestUsers.register("Max");
        AddFriendByQRCodeActivity found = AddFriendTest.scanned(AddFriendTest.openAddFriend(), read(saved));
        waitFor("Lea shown", () -> FriendsTabTest.shown(found.getWindow().getDecorView()).contains("Lea"));
    }

    /** The text of the QR code in the picture, read as a scanner reads it. */
    static String read(Bitmap picture) throws Exception {
        // getPixels fills the array row by row with a stride of the width, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        // zxing throws when it finds no code in the picture, so the test fails instead of getting
        // null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
    }
}
