package molo.appc;

import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.moloPoint.moloPointActivity;
import molo.registration.AgreementActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forced updates: a newer web protocol version on the version server stops the app at its first
 * screen until the user updates from the store; a newer server version found at login shows the
 * update banner, whose download of the APK fails, as the server has none (404).
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void newerWebVersionStopsTheAppUntilItIsUpdatedFromTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<Activity>();
        StandIns.http.replace("/webProtocolVer.txt", "65574");
        try {
            TestUsers.freshApp();
            shadowOf(app).grantPermissions(TestUsers.PERMISSIONS);
            Robolectric.buildActivity(MoloApp.class).setup();
            // the screens that the app opens, up to the one that asks for the update
            waitFor("the update asked", () -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    Class<? extends Activity> type = MoloRoot.class.getName().equals(next.getComponent().getClassName())
                            ? MoloRoot.class : AgreementActivity.class;
                    screens.add(Robolectric.buildActivity(type, next).setup().get());
                }
                return dialogTexts().contains(text(R.string.hint_update));
            });
        } finally {
            StandIns.http.replace("/webProtocolVer.txt", null);
        }
        assertEquals("[" + text(R.string.hint_update) + ", " + text(R.string.btn_closeApp) + ", " + text(R.string.btn_toUpdate) + "]", dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
        TestUsers.returnResult(screens.get(1), screens.get(0));
        assertEquals("market://details?id=molo.appc", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screens.get(0).isFinishing());
    }

    @Test
    public void updateBannersDownloadFailsAtTheMissingApk() throws Exception {
        StandIns.chat.setAppVersion(35);
        try {
            TestUsers.register("Di");
        } finally {
            StandIns.chat.setAppVersion(0);
        }
        moloPointActivity screen = Robolectric.buildActivity(moloPointActivity.class).setup().get();
        screen.findViewById(R.id.ll_broadcast_message).performClick();
        assertEquals("[" + text(R.string.downloading) + ", " + text(R.string.cancel) + "]", dialogTexts());
        waitFor("the download failed", () -> text(R.string.download_Fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(screen.getExternalFilesDir("MoloApp"), "moLo.apk").exists());
    }
}
