/*
 * Drives the games tab of the main screen under Robolectric. A registered user opens the tab,
 * waits until its adapter holds two games, and the text of each row is checked. One test downloads
 * the second game, installs it through the shadow package manager and starts it, expecting a
 * non-empty otp extra on the launch intent. The other sends the first game to the market and then
 * picks the second game with no active network. The static main controller is set by listedGames
 * and is later paused and resumed by the first test.
 */
package molo.main.gamelist;

import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import molo.a.util.AppUtils;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The games tab: the game list of the user's country, a game downloaded from the game server and
 * installed, then started with the one-time password the chat server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {
    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once for the whole class, before any test registers a user or lists games.
        StandIns.start();
    }

    /**
     * Switches the TabHost to index 2 and idles the main looper so the work posted by the tab
     * change runs before the fragment list is read; the AssertionError is thrown if no
     * GamesFragment is attached by then.
     */
    static GamesFragment openTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GamesFragment) {
                return (GamesFragment) fragment;
            }
        }
        throw new AssertionError("no games tab");
    }

    /** Each row's game name and state, as shown. */
    static List<String> rows(GamesFragment tab) {
        // Asks the adapter for a fresh view of each position, with no convert view and no parent,
        // and reads the GameViewHolder from its tag, so the text comes from the adapter's current
        // data even if the ListView has never been laid out; a row looks like "Sample Store Game:
        // Not installed".
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            GameViewHolder row = (GameViewHolder) tab.adapter.getView(i, null, null).getTag();
            rows.add(row.nameView.getText() + ": " + row.stateView.getText());
        }
        return rows;
    }

    /** Taps the game's row. */
    static void pick(GamesFragment tab, int index) {
        ((ListView) tab.getView().findViewById(R.id.lv_GameList)).performItemClick(null, index, 0);
    }

    /** Picks the game and confirms the dialog that it opens. */
    static void pickAndConfirm(GamesFragment tab, int index, String question) throws Exception {
        pick(tab, index);
        // Polls for the question instead of checking once, because the dialog may open only after
        // background work.
        waitFor(question, () -> dialogTexts().contains(question));
        // Clicks btn_open on whichever dialog is newest, so the wait above is what ties the click
        // to the dialog with that question.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
    }

    /** A logged-in user's games tab, once it lists the games. */
    static GamesFragment listedGames() throws Exception {
        // Registers Ann so that the main screen starts logged in.
        TestUsers.register("Ann");
        // the contact import prompt, which the main screen opens once, answered before
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "MoloApp", "moloAppOnceImportContract", "1", 4);
        // Keeps the controller in the static field so a test can later pause and resume this same
        // activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        GamesFragment tab = openTab(main.get());
        // The list fills asynchronously, so the count is polled until both games are there.
        waitFor("the games", () -> tab.adapter.getCount() == 2);
        return tab;
    }

    /**
     * Reassigned on each listedGames call, so each test works on the activity it built.
     */
    static ActivityController<MainActivity> main;

    @Test
    public void gameIsDownloadedInstalledAndStartedWithItsOneTimePassword() throws Exception {
        GamesFragment tab = listedGames();
        // Index 0 is the store game and index 1 the direct game, which the taps below rely on.
        assertEquals("[Sample Store Game: Not installed, Sample Direct Game: Not installed]", rows(tab).toString());

        pickAndConfirm(tab, 1, "Not installed. Download it?");
        // A one-slot array lets the lambda hand back the intent it finds, since a lambda captures
        // only effectively final locals; each poll pops the next started activity.
        Intent[] install = new Intent[1];
        waitFor("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The direct game arrives as a downloaded APK, which the installer intent marks with this
        // MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        // Stands for the user finishing the install: a package named com.example.directgame is
        // added to the shadow package manager.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.directgame";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // Cycles the activity through pause and resume before polling for the Play state.
        main.pause().resume();
        waitFor("the game installed", () -> rows(tab).contains("Sample Direct Game: Play"));

        // On an installed game the same tap asks to start it instead of to download it.
        pickAndConfirm(tab, 1, "Start the game?");
        Intent[] start = new Intent[1];
        waitFor("the game started", () -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.example.directgame.MainActivity", start[0].getComponent().getClassName());
        // Only the presence of the one-time password is checked, not its value.
        assertTrue(start[0].getStringExtra("otp").length() > 0);
    }

    @Test
    public void storeGameIsTakenToTheStoreAndWithoutNetworkNoGameIsFetched() throws Exception {
        GamesFragment tab = listedGames();
        // The store game's prompt text comes from resources, not a literal.
        pickAndConfirm(tab, 0, tab.getString(R.string.no_Install_Go_Google));
        assertEquals("market://details?id=com.example.storegame",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // A null active network makes the device look offline before the direct game is picked.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        pick(tab, 1);
        // Instead of a download prompt, the disconnect hint must appear in a dialog.
        waitFor("no network said", () -> dialogTexts().contains(tab.getString(R.string.hint_Disconnect2)));
    }
}
