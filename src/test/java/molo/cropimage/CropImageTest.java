/*
 * Runs the crop screen on a picture file and on a file that is not a picture. External storage is
 * mounted and a fixed screen size is set before each test. open builds the screen for a 512 by 512
 * output at a 1:1 proportion, then waits until it either shows the picture or finishes. The tests
 * then read its result code and result intent through the shadow.
 */
package molo.cropimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Cropping a picture to the avatar's square, as the picture picker's host screen asks for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /**
     * Runs before every test because the screen sizes are static fields shared across the whole
     * run.
     */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the screen size that the main screen saves
        OfflineService.screenWidth = 480;
        OfflineService.screenHeight = 800;
    }

    static CropImageActivity open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra("path", path)
                .putExtra("output_w", 512).putExtra("output_h", 512).putExtra("Proportion_w", 1).putExtra("Proportion_h", 1);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Either outcome ends the wait: a readable picture shows the crop view, while an
        // unreadable file finishes the screen at once, which the second test relies on.
        TestUsers.waitFor("the picture", () -> crop.isFinishing() || crop.findViewById(R.id.cropImageView).getVisibility() == View.VISIBLE);
        return crop;
    }

    @Test
    public void cropsAPictureToTheAskedSquare() throws Exception {
        // A 400 by 300 solid blue picture. Once it is cropped to a square and scaled to 512 by
        // 512, every pixel is still blue, so the centre pixel at 256,256 checks the content.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity crop = open(file.getPath());
        crop.findViewById(R.id.btn_confirm).performClick();
        TestUsers.waitFor("the crop", crop::isFinishing);

        // A confirmed crop must finish with result code 99, and the cropped file's path comes back
        // as the pic extra.
        assertEquals(99, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("pic"));
        assertEquals(512, cropped.getWidth());
        assertEquals(512, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(256, 256));
    }

    @Test
    public void aFileThatIsNoPictureIsAnsweredAsNothingCropped() throws Exception {
        // Text cannot be decoded as a picture, so the screen finishes without showing it and
        // answers 97.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        java.nio.file.Files.write(file.toPath(), "text".getBytes());
        CropImageActivity crop = open(file.getPath());

        assertEquals(97, shadowOf(crop).getResultCode());
    }
}
