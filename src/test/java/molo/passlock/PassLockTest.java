/*
 * Runs the pass lock through Robolectric screens. A PIN is entered twice on RegistPassActivity,
 * then the lock screen starts when a screen resumes after a pause, and a second click on the
 * account screen's button turns the lock off again. Every test enters digits through press, which
 * first checks the pad's layout and then clicks each digit's key position. The PIN is held in the
 * static DataManager.pendingQrCode, which all tests share and which unlock empties after each
 * test.
 */
package molo.passlock;

import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import gs.molo.moloapp.model.DataManager;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.setting.SetActivity;
import molo.setting.SettingsAccountActivity;

/**
 * The pass lock: a 4-digit PIN set twice on the account screen's lock switch, asked for by each
 * screen that comes to the front, until the switch turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class PassLockTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** The PIN is kept for the app's life: no later test may find a lock it did not set. */
    @After
    public void unlock() {
        // An empty value is what the second test expects to find before any PIN is confirmed, so
        // the last test's PIN must not be left here.
        DataManager.pendingQrCode = "";
    }

    @Test
    public void pinIsSetThenAskedForByTheNextScreenUntilTurnedOff() throws Exception {
        TestUsers.register("Ivy");
        ActivityController<SettingsAccountActivity> accountScreen =
                Robolectric.buildActivity(SettingsAccountActivity.class).setup();
        SettingsAccountActivity account = accountScreen.get();
        account.imagePasswordButton.performClick();
        // The account screen stays paused while the set screen is in front and is resumed only
        // after returnResult hands the set screen's result back, which is the order a device uses.
        accountScreen.pause();
        RegistPassActivity set = next(RegistPassActivity.class);
        press(set.findViewById(R.id.gv_Number), "2580");
        // After the first four digits the hint asks for the PIN again, and the same four digits
        // then finish the screen.
        assertEquals(set.getString(R.string.hint_NumberLock_Confirm), set.hintView.getText().toString());
        press(set.findViewById(R.id.gv_Number), "2580");
        assertTrue(set.isFinishing());
        returnResult(set, account);
        accountScreen.resume();
        assertEquals(View.VISIBLE, account.imagePasswordPanel.getVisibility());

        // Setting up a new screen starts no lock; only pausing and resuming it, as when the app
        // comes back to the front, starts InputPassActivtiy.
        ActivityController<SetActivity> menu = Robolectric.buildActivity(SetActivity.class).setup();
        assertNull("no lock while the app is in use", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        menu.pause().resume();
        InputPassActivtiy lock = next(InputPassActivtiy.class);
        // Changing only the last digit of the PIN keeps the lock screen open with the plain
        // input_Password hint.
        press(lock.gridView, "2581");
        assertEquals(lock.getString(R.string.input_Password), lock.hintView.getText().toString());
        assertFalse(lock.isFinishing());
        press(lock.gridView, "2580");
        assertTrue(lock.isFinishing());
        // The right PIN finishes the lock screen with result code 98, the value this test pins.
        assertEquals(98, shadowOf(lock).getResultCode());

        // A second click on the same button turns the lock off and starts no screen, so the later
        // pause and resume asks for nothing.
        account.imagePasswordButton.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        menu.pause().resume();
        assertNull("no lock once turned off", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void differingConfirmationIsAskedAgainAndNothingIsKept() throws Exception {
        RegistPassActivity set = Robolectric.buildActivity(RegistPassActivity.class).setup().get();
        press(set.findViewById(R.id.gv_Number), "1111");
        press(set.findViewById(R.id.gv_Number), "1112");
        assertEquals(set.getString(R.string.hint_NumberLock_Confirm_Error), set.hintView.getText().toString());
        assertFalse(set.isFinishing());
        assertEquals("", DataManager.pendingQrCode);
        press(set.findViewById(R.id.gv_Number), "1111");
        assertTrue(set.isFinishing());
        assertEquals("1111", DataManager.pendingQrCode);
    }

    @Test
    public void tenWrongPinsLockThePadForTenSeconds() throws Exception {
        // The PIN is set directly, without the set screen, so the lock screen checks entries
        // against 1234.
        DataManager.pendingQrCode = "1234";
        InputPassActivtiy lock = Robolectric.buildActivity(InputPassActivtiy.class).setup().get();
        for (int wrong = 0; wrong < 10; wrong++) {
            press(lock.gridView, "4321");
        }
        // After ten wrong entries the hint is input_Password followed by 9, and while the pad is
        // locked even the right PIN leaves the screen open.
        assertEquals(lock.getString(R.string.input_Password) + 9, lock.hintView.getText().toString());
        press(lock.gridView, "1234");
        assertFalse("the pad is locked", lock.isFinishing());
        // Idling eleven seconds, one more than the ten-second lock, lets the main looper run what
        // was posted for the unlock, after which the hint reads hint_NumberLock_Using.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(lock.getString(R.string.hint_NumberLock_Using), lock.hintView.getText().toString());
        press(lock.gridView, "1234");
        assertTrue(lock.isFinishing());
    }

    /**
     * Taps the digits on the PIN pad's shown keys (1-9, then cancel, 0, backspace, all twelve on screen in rows of three)
     * and lets the check run.
     */
    static void press(GridView pad, String digits) {
        // Pending layout and posts run first, so the pad's twelve children are measured before the
        // checks below read their positions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("all twelve keys shown", 12, pad.getChildCount());
        assertTrue("the last row on screen", pad.getChildAt(11).getBottom() <= pad.getHeight());
        assertEquals("1 2 3 in a row", pad.getChildAt(0).getTop(), pad.getChildAt(2).getTop());
        assertTrue("4 below 1", pad.getChildAt(3).getTop() > pad.getChildAt(0).getTop());
        for (char digit : digits.toCharArray()) {
            // Positions 0-8 hold digits 1-9, so '0' goes to position 10 and any other digit to
            // digit - '1'; for 2580 that gives 1, 4, 7 and 10.
            int key = digit == '0' ? 10 : digit - '1';
            pad.performItemClick(pad.getChildAt(key), key, 0);
        }
        // The 300 ms idle lets the pad's check run after the last key, so callers can read the
        // hint and the finishing state at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
