/*
 * Tests the chat background's gallery path end to end under Robolectric with native graphics: the
 * viewer started with Type 14 opens the photo picker, receives a picked PNG, passes it through the
 * crop screen, and on confirm finishes with RESULT_OK. It then decodes the file at
 * AppConfig.regionKey to check that it has the screen's aspect ratio and the source colour.
 */
package molo.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.cropimage.CropImageActivity;
import molo.molophotobrowse.photo.PhotoListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The picture viewer of the chat background's gallery choice: pick, crop to the screen, view, confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void showsThePickedPictureCroppedToTheScreenAndKeepsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        // External storage must be mounted before the picture is written under it and read back
        // through the picker's path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestUsers.register("Gallery");
        // the screen size that the main screen saves
        OfflineService.screenWidth = 480;
        OfflineService.screenHeight = 800;
        // 600x900 is 2:3, unlike the 480:800 (3:5) screen, so the kept file can only pass the
        // ratio check if the crop reshaped it.
        Bitmap picture = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        // A solid fill means any pixel of any crop must still be green, which the last assertion
        // checks.
        picture.eraseColor(Color.GREEN);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/park.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MultimediaDetailActivity viewer = Robolectric.buildActivity(MultimediaDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultimediaDetailActivity.class).putExtra("Type", 14))
                .setup().get();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Setting up the viewer with Type 14 is expected to start the picker at once, before any
        // click.
        assertEquals(PhotoListActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(viewer).receiveResult(picker, 0, new Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                new ArrayList<>(Arrays.asList(file.getPath()))));
        CropImageActivity crop = TestUsers.next(CropImageActivity.class);
        // Confirming only once the crop view is visible ensures the picture has loaded into it.
        TestUsers.waitFor("the picture", () -> crop.findViewById(R.id.cropImageView).getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.btn_confirm).performClick();
        TestUsers.waitFor("the crop", crop::isFinishing);
        // The crop's result goes back to the viewer by hand, after the crop has finished.
        TestUsers.returnResult(crop, viewer);

        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_control).getVisibility());
        assertNotNull(((ImageView) viewer.findViewById(R.id.img_trans)).getDrawable());
        viewer.findViewById(R.id.btn_TransPhoto).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
        Bitmap kept = BitmapFactory.decodeFile(AppConfig.regionKey);
        // Cross-multiplying avoids integer division: the largest 3:5 crop of 600x900 is 540x900,
        // and 480*900 = 800*540 = 432000.
        assertEquals(480 * kept.getHeight(), 800 * kept.getWidth());
        int middle = kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2);
        // The margins allow for small colour changes from scaling and compression.
        assertTrue(Color.green(middle) > 240 && Color.red(middle) < 16);
    }
}
