package molo.gui.other.newsInformation;

import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The news screen, opened from the main screen's Other tab: the news of the user's country from
 * the news server, a row that opens its content, and what it shows without news or network.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** The news screen as the Other tab's News cell opens it. */
    static NewInformationActivity openNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Idling lets the newly selected tab lay out its grid, so the children read below exist.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.gv_Other);
        // Equal tops show that the first two cells share one row of the grid.
        assertEquals("cells side by side", grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        grid.performItemClick(null, 3, 0);
        // next returns the activity that the cell click started.
        return next(NewInformationActivity.class);
    }

    /** The titles of the rows shown. */
    static List<String> titles(NewInformationActivity news) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < news.newsList.getChildCount(); i++) {
            // Only rows laid out as children are read, so items scrolled out of view are missing
            // from the titles.
            ViewHolder row = (ViewHolder) news.newsList.getChildAt(i).getTag();
            titles.add(row.title.getText().toString());
        }
        return titles;
    }

    @Test
    public void newsOfTheCountryAreListedAndARowOpensItsContent() throws Exception {
        TestUsers.register("Ann");
        NewInformationActivity news = openNews();
        // Waiting for exactly two children keeps the titles check from running on a partly filled
        // list.
        waitFor("the news", () -> news.newsList.isShown() && news.newsList.getChildCount() == 2);
        assertEquals("[Stickers, Welcome]", titles(news).toString());

        View row = news.newsList.getChildAt(1);
        news.newsList.performItemClick(row, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is read again after the looper idles, so the assertions see the row as it is
        // after the click.
        ViewHolder opened = (ViewHolder) news.newsList.getChildAt(1).getTag();
        assertTrue(opened.contentPanel.isShown());
        assertEquals("Chat with your friends, share photos, voice and stickers.", opened.content.getText().toString());
    }

    @Test
    public void missingNewsAndAnUnreachableServerEachShowTheirHintUntilARetryLoadsTheNews() throws Exception {
        TestUsers.freshApp();
        OfflineService.instance.initServices();
        // Setting the default locale before the activity is built gives the case in which the
        // screen reports no news.
        Locale.setDefault(Locale.JAPAN);
        NewInformationActivity news = Robolectric.buildActivity(NewInformationActivity.class).setup().get();
        waitFor("no news said", () -> dialogTexts().contains(news.getString(R.string.string_noNews)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // The US locale is restored before the retries, since the last retry must find the two
        // news items.
        Locale.setDefault(Locale.US);
        String server = System.getProperty("molo.http");
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails
        // quickly and the no-network layout shows.
        System.setProperty("molo.http", "http://127.0.0.1:1");
        try {
            news.retryButton.performClick();
            waitFor("no network shown", () -> news.noNetLayout.isShown() && !news.loadingBar.isShown());
        } finally {
            // Restoring the property in finally keeps later requests on the real server even if
            // the wait above fails.
            System.setProperty("molo.http", server);
        }
        news.retryButton.performClick();
        waitFor("the news", () -> news.newsList.isShown() && news.newsList.getChildCount() == 2);
        assertFalse(news.noNetLayout.isShown());
    }
}
