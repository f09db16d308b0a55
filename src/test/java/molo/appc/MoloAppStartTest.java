/*
 * Starts the app from its launcher as a new user would and follows each screen it opens until one
 * that is neither MoloApp nor MoloRoot comes up. It then prints that screen's class and shown
 * texts and saves a PNG of its window. The test fails if the chain stops at the launcher or
 * MoloRoot, or if the final screen shows no text. collectTexts is also used by TestUsers to read
 * dialogs.
 */
package molo.appc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Android creates OfflineService, opens the launcher MoloApp, which asks for its
 * permissions and hands on to MoloRoot, which routes a new user to the first screen. Prints that
 * screen's activity and visible texts and writes it to target/start-screen.png (the README's start
 * command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoloAppStartTest {
    /**
     * Shared through TestUsers.PERMISSIONS; they are granted up front so MoloApp finds them held
     * when it checks.
     */
    static final String[] PERMISSIONS = {
        "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS",
        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void newUserReachesTheFirstScreenPastMoloRoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity screen = Robolectric.buildActivity(MoloApp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // follow each screen that the app starts until one past the launcher and MoloRoot
        for (int step = 0; step < 10 && (screen instanceof MoloApp || screen instanceof MoloRoot); step++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                continue;
            }
            // The class is loaded by the name the intent carries, so any screen the app routes to
            // can be built without being named here.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<String>();
        View root = screen.getWindow().getDecorView();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts);
        writePng(root, new File("target/start-screen.png"));

        // The class name is the failure message, showing where the start stopped.
        assertTrue(screen.getClass().getName(), !(screen instanceof MoloApp) && !(screen instanceof MoloRoot));
        assertTrue(texts.toString(), !texts.isEmpty());
    }

    static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    static void writePng(View root, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero size, so a root not yet laid out, with width 0, still
        // gives a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
