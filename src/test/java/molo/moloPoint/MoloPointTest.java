/*
 * Checks that the points screen reached from the fourth tab lists exactly two rows, the points and
 * an exchange entry, with these exact titles. It registers a user, builds the main screen,
 * switches the TabHost to index 3, clicks cell 5 of the gv_Other grid and takes the
 * moloPointActivity that the click started.
 */
package molo.moloPoint;

import static molo.appc.TestUsers.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The molo points screen, opened from the Other tab's points cell: the points and the exchange row.
 */
@RunWith(RobolectricTestRunner.class)
public class MoloPointTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void otherTabOpensThePointsAndTheirExchange() throws Exception {
        TestUsers.register("Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Runs the work posted by the tab change so that gv_Other is inflated before findViewById
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) main.findViewById(R.id.gv_Other)).performItemClick(null, 5, 0);
        moloPointActivity points = next(moloPointActivity.class);
        RecyclerView list = points.findViewById(R.id.recyclerview);
        // A RecyclerView makes no children until it is measured and laid out; 480 by 800 leaves
        // room for both rows, so getChildCount sees them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // The title is compared as text, so the points figure is checked character by character.
        assertEquals("moLo點數:11380728357208350234824", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("萊爾富快速兌換", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_title)).getText().toString());
    }
}
