package molo.registration;

import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.returnResult;
import static molo.appc.TestUsers.type;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import molo.appc.MoloApp;
import molo.appc.MoloRoot;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;

/**
 * Registering: a new user goes from the start through the registration screens to the main screen;
 * the SMS PIN can be sent again after each countdown, up to a limit.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void newUserRegistersThroughTheScreensAndReachesTheMainScreen() throws Exception {
        List<Activity> screens = enterPhone("0912345001");
        InputPinActivity pin = pinScreen(screens, "Ann");
        type(pin, R.id.input_mobilekey, StandIns.chat.smsPin(886, 912345001L));
        pin.findViewById(R.id.btn_mobile_sumit).performClick();
        finishToMain(screens);

        assertTrue(OfflineService.getAppModel().loginHandler.isLoggedIn());
        assertEquals("Ann", OfflineService.getAppModel().settingsManager.getUserInfo().getName());
    }

    @Test
    public void pinIsResentAfterEachCountdownUntilTheSmsLimit() throws Exception {
        InputPinActivity pin = pinScreen(enterPhone("0912345002"), "Bea");
        String limit = pin.getString(R.string.hint_resendSMSLimit);
        // The first SMS went out on reaching the PIN screen, so this loop makes sends 2 to 5, and
        // the press after it is the sixth, which is over the limit.
        for (int sent = 1; sent < 5; sent++) {
            countdown();
            assertTrue(pin.resendButton.isEnabled());
            pin.resendButton.performClick();
            // Each resend keeps the button disabled until the next countdown ends.
            assertFalse(pin.resendButton.isEnabled());
        }
        countdown();
        pin.resendButton.performClick();
        waitFor("the SMS limit", () -> limit.equals(ShadowToast.getTextOfLatestToast()));
        // Resends within the limit show no toast, so the refusal must be the only one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The resend countdown's 10 s, in steps that leave the server time to answer the last request. */
    static void countdown() throws InterruptedException {
        for (int second = 0; second <= 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    /** From the phone screen of a new phone through the nickname and password to the PIN screen. */
    static InputPinActivity pinScreen(List<Activity> screens, String nickname) throws Exception {
        InputProfileActivity profile = next(InputProfileActivity.class);
        type(profile, R.id.et_molo_name_Input, nickname);
        type(profile, R.id.et_PassWord_Input, "secret12");
        type(profile, R.id.et_PassWord_Check, "secret12");
        profile.findViewById(R.id.btn_next).performClick();
        screens.add(profile);
        InputPinActivity pin = next(InputPinActivity.class);
        screens.add(pin);
        return pin;
    }

    /**
     * Starts the app, agrees to the terms and submits the phone number (Taiwan, +886): the screens
     * on the way, MoloRoot first, the phone screen last.
     */
    static List<Activity> enterPhone(String phone) throws Exception {
        TestUsers.freshApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        Robolectric.buildActivity(MoloApp.class).setup();
        List<Activity> screens = new ArrayList<Activity>();
        // MoloRoot must stay at index 0 and the PIN screen last, because finishToMain relies on
        // that order.
        screens.add(next(MoloRoot.class));
        AgreementActivity agreement = next(AgreementActivity.class);
        agreement.findViewById(R.id.cb_Agreement).performClick();
        agreement.findViewById(R.id.btn_Continue).performClick();
        screens.add(agreement);
        InputPhoneActivity phoneScreen = next(InputPhoneActivity.class);
        ((Spinner) phoneScreen.findViewById(R.id.spinner_countrycode)).setSelection(0);
        type(phoneScreen, R.id.input_phone, phone);
        phoneScreen.findViewById(R.id.login_sumit).performClick();
        screens.add(phoneScreen);
        return screens;
    }

    /**
     * Waits for the last screen (the PIN) to finish, hands each result back down to MoloRoot and
     * follows the login sync to the main screen.
     */
    static MainActivity finishToMain(List<Activity> screens) throws Exception {
        // The list must not be empty, and its last screen is the one whose finish is awaited.
        Activity last = screens.get(screens.size() - 1);
        waitFor("the PIN accepted", last::isFinishing);
        // Robolectric does not pass a finished screen's result to the screen that started it. Each
        // result is handed down by hand, from the last screen to MoloRoot.
        for (int i = screens.size() - 1; i > 0; i--) {
            returnResult(screens.get(i), screens.get(i - 1));
        }
        LoginSynchronizeActivity sync = next(LoginSynchronizeActivity.class);
        waitFor("the sync done", sync::isFinishing);
        // The sync screen's result also goes to MoloRoot at index 0.
        returnResult(sync, screens.get(0));
        return next(MainActivity.class);
    }
}
