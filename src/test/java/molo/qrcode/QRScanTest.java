/*
 * Drives QRCodeCaptureActivity with openType 1 through its two inputs. One is a picture named by
 * the system property molo.camera.picture for the camera path; the other is a path handed back as
 * if chosen in PhotoListActivity. qrPicture writes a QR code PNG for some text, and open builds
 * the screen and calls surfaceCreated on its SurfaceView's callbacks. leave tears the screen down
 * and clears the property. A key is accepted when the screen finishes with result 2 and the key in
 * the qrcode extra; other text, or a picture without a code, is refused and the screen stays.
 */
package molo.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.molophotobrowse.photo.PhotoListActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Scanning a friend's QR code with the camera or from a chosen picture (the add-friend screen's openType 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRScanTest {
    /**
     * Sixteen characters that the scanner accepts as a key, unlike the text "not a key" in the
     * refusal test.
     */
    static final String KEY = "Q4f7Zk2mX9pL3sWd";

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /**
     * Set by open and torn down by leave, so every test must call open before it ends.
     */
    ActivityController<QRCodeCaptureActivity> screen;

    @After
    public void leave() {
        screen.pause().stop().destroy();
        // Clearing the property keeps one test's camera picture out of the next test's scanner.
        System.clearProperty("molo.camera.picture");
    }

    /** A QR code picture of text, as zxing writes it. */
    static String qrPicture(String text) throws Exception {
        // Encoding at 240 by 240 gives a matrix of that size, which is copied pixel by pixel as
        // black or white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file is named by the text's hash, so two calls with the same text write the same
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the scanner and, where a picture is the camera, lets the window create its surface. */
    QRCodeCaptureActivity open(String cameraPicture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        if (cameraPicture != null) {
            System.setProperty("molo.camera.picture", cameraPicture);
        }
        // the screen size that the main screen saves
        OfflineService.screenWidth = 480;
        OfflineService.screenHeight = 800;
        screen = Robolectric.buildActivity(QRCodeCaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeCaptureActivity.class).putExtra("openType", 1));
        QRCodeCaptureActivity scanner = screen.setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(scanner.surfaceView)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes one while the loop
        // runs does not disturb the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    @Test
    public void scansAFriendsKeyWithTheCamera() throws Exception {
        QRCodeCaptureActivity scanner = open(qrPicture(KEY));
        // The scan finishes the screen by itself, so the test polls for that instead of calling
        // anything.
        TestUsers.waitFor("the scan", scanner::isFinishing);

        assertEquals(2, shadowOf(scanner).getResultCode());
        assertEquals(KEY, shadowOf(scanner).getResultIntent().getStringExtra("qrcode"));
    }

    @Test
    public void readsTheKeyFromAChosenPicture() throws Exception {
        QRCodeCaptureActivity scanner = open(null);
        scanner.choosePicButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(PhotoListActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's answer is handed back to the scanner, and the test expects the same result
        // code and extra as from the camera.
        shadowOf(scanner).receiveResult(picker.intent, 0, new Intent().putStringArrayListExtra(
                "MEDIA_SELECT_PATH_LIST", new ArrayList<>(Arrays.asList(qrPicture(KEY)))));

        assertEquals(2, shadowOf(scanner).getResultCode());
        assertEquals(KEY, shadowOf(scanner).getResultIntent().getStringExtra("qrcode"));
    }

    @Test
    public void aCodeThatIsNoKeyOrAPictureWithoutOneIsRefused() throws Exception {
        QRCodeCaptureActivity scanner = open(qrPicture("not a key"));
        // The camera keeps reading the same picture, so after the refusal is confirmed and closed,
        // the next scan shows it again.
        TestUsers.waitFor("the refusal", scanner.dialog::isShowing);
        scanner.dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(scanner.dialog.isShowing());
        TestUsers.waitFor("the next scan", scanner.dialog::isShowing);

        scanner.choosePicButton.performClick();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, 0,
                new Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                        new ArrayList<>(Arrays.asList("stubs/server/data/sticker/Background/1.png"))));
        assertEquals(scanner.getString(R.string.can_Not_Read_QRcode_Type), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
