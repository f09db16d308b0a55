/*
 * Registers a user, then opens the treasure box screen twice; each open runs a full activity
 * lifecycle and returns the URL its web view last loaded, which must fit the molo.http address
 * pattern and be equal across both opens.
 */
package molo.treasurebox;

import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import molo.appc.StandIns;
import molo.appc.TestUsers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The treasure box: its page, signed with the member's GUID and a one-time password that the chat
 * server gives (13), opens in the screen's web view; opened again, the same page comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    static String openedPage() throws Exception {
        ActivityController<TreasureBoxActivity> box = Robolectric.buildActivity(TreasureBoxActivity.class).setup();
        // Polls until the web view has recorded a URL, so the read below does not get null; by
        // then the progress dialog must already be closed.
        waitFor("the page", () -> shadowOf(box.get().webView).getLastLoadedUrl() != null);
        assertFalse("the progress closed", ShadowDialog.getLatestDialog().isShowing());
        String page = shadowOf(box.get().webView).getLastLoadedUrl();
        // Tearing the screen down makes the next call build a new activity, so two equal URLs show
        // the page survives a reopen rather than one instance being reused.
        box.pause().stop().destroy();
        return page;
    }

    @Test
    public void pageOpensSignedWithAOneTimePasswordAndIsKeptForTheNextOpen() throws Exception {
        TestUsers.register("Ann");
        String page = openedPage();
        // For example, treasureMobile.aspx?guid=ab12&otp=123456 after the base address matches,
        // while a five-digit password or an extra parameter fails.
        assertTrue(page, page.matches(System.getProperty("molo.http") + "/treasureMobile.aspx\\?guid=\\w+&otp=\\d{6}"));
        assertEquals(page, openedPage());
    }
}
