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
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import molo.main.MainActivity;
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
 * update banner, which opens the store or, with the update switch off, downloads the APK for the
 * installer; an APK not signed as the app is dropped.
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
        // Reset in the finally, so later tests in this sandbox get the default version file.
        StandIns.http.replace("/webProtocolVer.txt", "65574");
        try {
            TestUsers.freshApp();
            // Granted up front, so no permission prompt stops the launcher.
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
        // Order as shown: the message, then the close button, then the update button.
        assertEquals("[" + text(R.string.hint_update) + ", " + text(R.string.btn_closeApp) + ", " + text(R.string.btn_toUpdate) + "]", dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
        // The asking screen must have finished; its result goes back to MoloRoot, which opens the
        // store and finishes.
        TestUsers.returnResult(screens.get(1), screens.get(0));
        assertEquals("market://details?id=molo.appc", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screens.get(0).isFinishing());
    }

    /** Registers with a newer app version on the chat server and the update switch as given, as the app fetches it at its start. */
    static void registerWithNewerVersion(String name, String updateSwitch) throws Exception {
        // Both the version and the switch are reset in the finally, so later registrations see no
        // newer version.
        StandIns.chat.setAppVersion(35);
        StandIns.http.replace("/Download/GooglePlayPatch", updateSwitch);
        try {
            TestUsers.register(name);
            // The switch counts as fetched only once the app's market flag matches it ("1" means
            // the store is used).
            waitFor("the update switch", () -> OfflineService.getAppModel().loginHandler.isMarketAvailable() == updateSwitch.equals("1"));
        } finally {
            StandIns.chat.setAppVersion(0);
            StandIns.http.replace("/Download/GooglePlayPatch", null);
        }
    }

    @Test
    public void updateBannersDownloadOfAnApkNotSignedAsTheAppIsDropped() throws Exception {
        registerWithNewerVersion("Di", "1");
        moloPointActivity screen = Robolectric.buildActivity(moloPointActivity.class).setup().get();
        screen.findViewById(R.id.ll_broadcast_message).performClick();
        // The banner starts the download at once and shows its progress dialog with a cancel
        // button.
        assertEquals("[" + text(R.string.downloading) + ", " + text(R.string.cancel) + "]", dialogTexts());
        waitFor("the download failed", () -> text(R.string.download_Fail).equals(ShadowToast.getTextOfLatestToast()));
        // No archive info is registered for the APK path in this test, so the download is not seen
        // as the app's package. The dialog closes and the file is deleted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(screen.getExternalFilesDir("MoloApp"), "moLo.apk").exists());
    }

    /** With the update switch off, the main screen's banner downloads the APK in the app and hands it to the installer. */
    @Test
    public void mainBannerDownloadsTheApkForTheInstallerWhenTheSwitchIsOff() throws Exception {
        registerWithNewerVersion("Ed", "0");
        Application app = RuntimeEnvironment.getApplication();
        String apk = app.getExternalFilesDir("MoloApp") + "/moLo.apk";
        // the package that the installer would read from the downloaded file: this app, signed as it is
        Signature signature = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, archive);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_broadcast_message).performClick();
        assertEquals("[" + text(R.string.downloading) + ", " + text(R.string.cancel) + "]", dialogTexts());
        Intent[] install = new Intent[1];
        waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new String(Files.readAllBytes(new File(apk).toPath())).startsWith("Placeholder package of the app"));
        // Unlike the store path, the main screen stays open while the installer runs.
        assertFalse(main.isFinishing());
    }

    /** The installer is handed the downloaded APK with leave to read its content URI. */
    @Test
    public void installerMayReadTheDownloadedApk() throws Exception {
        registerWithNewerVersion("Ivo", "0");
        Application app = RuntimeEnvironment.getApplication();
        Signature signature = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(app.getExternalFilesDir("MoloApp") + "/moLo.apk", archive);

        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_broadcast_message).performClick();
        Intent[] install = new Intent[1];
        waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Without the read grant the installer could not open the content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** With the update switch on, the banner opens the store. */
    @Test
    public void mainBannerOpensTheStoreWhenTheSwitchIsOn() throws Exception {
        registerWithNewerVersion("Flo", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_broadcast_message).performClick();
        assertEquals("market://details?id=molo.appc", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Opening the store finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
