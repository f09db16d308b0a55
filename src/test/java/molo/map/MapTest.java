/*
 * Tests MapActivity in the two modes chosen by the openMapType extra. In mode 1 the activity takes
 * its position from the molo.location system property, lets the user search or share, and finishes
 * with result code 2 carrying the address and the coordinates as integer millionths of a degree.
 * In mode 0 it only shows a place passed in the intent, with the share button and search layout
 * hidden. Pointing molo.http at a closed local port makes a share fail. The @After hook clears
 * molo.location so one test's position does not carry into the next.
 */
package molo.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;

import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map screen: sharing the user's place (openMapType 1) and showing a shared one (0). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void noLocation() {
        System.clearProperty("molo.location");
    }

    static MapActivity open(Intent intent) {
        // Grants the permissions before building, because setup drives the activity through
        // create, start and resume at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        return Robolectric.buildActivity(MapActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
    }

    @Test
    public void sharesTheUsersLocationWithItsAddress() throws Exception {
        // A latitude,longitude pair in degrees, which gives the activity its position.
        System.setProperty("molo.location", "25.033964,121.564468");
        MapActivity map = open(new Intent().putExtra("openMapType", 1));
        // latitudeE6 is 0 until a position arrives, so polling it waits for the location.
        TestUsers.waitFor("the fix", () -> map.latitudeE6 != 0);
        map.findViewById(R.id.btnMapShare).performClick();
        // Finishing is the sign that the address lookup behind the share is done.
        TestUsers.waitFor("the address", map::isFinishing);

        assertEquals(2, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("No. 7, Section 5, Xinyi Road, Xinyi District, Taipei City", result.getStringExtra("MapAddress"));
        // Degrees come back times a million: 25.033964 becomes 25033964, and the delta of 1 allows
        // rounding either way.
        assertEquals(25033964, result.getIntExtra("now_Latitude", 0), 1);
        assertEquals(121564468, result.getIntExtra("now_Longtitude", 0), 1);
    }

    @Test
    public void showsASharedLocationWithoutSharing() {
        // Mode 0 is given the place, with coordinates already in millionths, and needs no location
        // property.
        MapActivity map = open(new Intent().putExtra("openMapType", 0).putExtra("Latitude", 25047675)
                .putExtra("Longitude", 121517055).putExtra("Address", "Taipei Main Station"));

        assertEquals("Taipei Main Station", map.addressText.getText().toString());
        // Only the address is VISIBLE; the share button and the search layout are GONE.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(map.addressText.getVisibility(),
                map.shareButton.getVisibility(), map.searchLayout.getVisibility()));
        // The camera centres on the passed place: 25047675 / 1e6 = 25.047675.
        assertEquals(25.047675, map.googleMap.getCameraPosition().target.latitude, 1e-6);
    }

    static void search(MapActivity map, String text) throws Exception {
        // Waits for a position, then submits the text as the keyboard's search action would.
        TestUsers.waitFor("the fix", () -> map.latitudeE6 != 0);
        map.searchEdit.setText(text);
        map.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void picksAPlaceFoundWhenNoStreetAddressMatches() throws Exception {
        System.setProperty("molo.location", "25.033964,121.564468");
        MapActivity map = open(new Intent().putExtra("openMapType", 1));
        // "Station" matches no street address but does find a place, which shows up as a marker.
        search(map, "Station");
        TestUsers.waitFor("a marker", () -> !map.markers.isEmpty());
        Marker marker = (Marker) map.markers.get(0);
        // The marker click goes through a new MarkerClickListener, and btn_open on the dialog it
        // opens picks the place.
        new MarkerClickListener(map).onMarkerClick(marker);
        map.markerDialog.findViewById(R.id.btn_open).performClick();

        assertEquals(2, shadowOf(map).getResultCode());
        assertEquals("Taipei Main Station", shadowOf(map).getResultIntent().getStringExtra("MapAddress"));
        // The picked place's 25.047675 degrees come back as 25047675.
        assertEquals(25047675, shadowOf(map).getResultIntent().getIntExtra("now_Latitude", 0), 1);
    }

    @Test
    public void aSearchWithNoPlaceOrAShareOfflineSaysSoAndStays() throws Exception {
        System.setProperty("molo.location", "25.033964,121.564468");
        MapActivity map = open(new Intent().putExtra("openMapType", 1));
        search(map, "nowhere");
        String none = map.getString(R.string.string_cantfinadpos);
        // A search that finds nothing shows this toast.
        TestUsers.waitFor("no place", () -> none.equals(ShadowToast.getTextOfLatestToast()));

        String http = System.getProperty("molo.http");
        // Nothing listens on port 1 of the loopback address, so the share request fails; finally
        // puts the old value back even if the wait times out.
        System.setProperty("molo.http", "http://127.0.0.1:1");
        try {
            map.findViewById(R.id.btnMapShare).performClick();
            String failed = map.getString(R.string.string_sharefailed);
            TestUsers.waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("molo.http", http);
        }
        // After both failures the screen is still open.
        assertEquals(false, map.isFinishing());
    }
}
