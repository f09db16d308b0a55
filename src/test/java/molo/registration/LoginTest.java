/*
 * Drives login, password reset and the forced update through the real screens, polling with
 * waitFor where the answer comes later. Logins start from RegisterTest.enterPhone with a peer's
 * phone and go through SelectRegsiteringWayActivity to the password screen by way of
 * passwordScreen. Each screen is collected in a list that RegisterTest.finishToMain takes.
 * resetWithPinSent brings the reset screen to the point where the SMS PIN is asked for and is
 * shared by two tests. The kick and update tests work on MainActivity: the first logs the same
 * user in a second time, and the second raises StandIns.chat's app version during registration.
 */
package molo.registration;

import static molo.appc.TestUsers.dialogTexts;
import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.type;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;
import molo.main.chat.ChatsTabTest;

/**
 * Logging in: an account's phone and password on a fresh install (wrong passwords lock it, a
 * wrong PIN is refused), a forgotten password reset, being kicked by another login of the
 * account, and an update that the server's version forces.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /**
     * Resolves string resources to compare with the hints, toasts and dialogs the screens show.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** From the phone screen of a known phone to the password screen. */
    static InputIdentifierActivity passwordScreen(List<Activity> screens) throws Exception {
        // Each screen passed on the way is added to screens so the caller can hand on the whole
        // chain; the molo login button leads to the password screen.
        SelectRegsiteringWayActivity way = next(SelectRegsiteringWayActivity.class);
        way.findViewById(R.id.btn_logintype_molo).performClick();
        screens.add(way);
        InputIdentifierActivity identifier = next(InputIdentifierActivity.class);
        screens.add(identifier);
        return identifier;
    }

    @Test
    public void accountLogsInWithItsPhonePasswordAndSmsPin() throws Exception {
        TestUsers.User bo = TestUsers.peer("Bo").user;
        List<Activity> screens = RegisterTest.enterPhone(String.valueOf(bo.phone));
        InputIdentifierActivity identifier = passwordScreen(screens);
        type(identifier, R.id.et_molo_password_Input, bo.password);
        identifier.findViewById(R.id.btn_molo_login_go).performClick();
        InputPinActivity pin = next(InputPinActivity.class);
        type(pin, R.id.input_mobilekey, StandIns.chat.smsPin(TestUsers.COUNTRY_CODE, bo.phone));
        pin.findViewById(R.id.btn_mobile_sumit).performClick();
        screens.add(pin);
        // finishToMain takes every screen of the chain, including the PIN screen added just
        // before.
        RegisterTest.finishToMain(screens);

        // The moloid and name checked here belong to the logged-in account; neither was typed on
        // these screens.
        assertEquals(bo.moloid, OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid());
        assertEquals("Bo", OfflineService.getAppModel().settingsManager.getUserInfo().getName());
    }

    @Test
    public void wrongPasswordsCountDownToALockThatRefusesTheRightOneToo() throws Exception {
        TestUsers.User eve = TestUsers.peer("Eve").user;
        InputIdentifierActivity identifier = passwordScreen(RegisterTest.enterPhone(String.valueOf(eve.phone)));
        TextView hint = identifier.findViewById(R.id.tv_hintLockNum);
        // The loop counts 4 down to 1, and each wrong password must show the tries left before the
        // next is sent; for left 4 the hint is hint_lockNumber formatted with "4".
        for (int left = 4; left > 0; left--) {
            String shown = identifier.getString(R.string.hint_lockNumber, String.valueOf(left));
            type(identifier, R.id.et_molo_password_Input, "wrong123");
            identifier.findViewById(R.id.btn_molo_login_go).performClick();
            waitFor(shown, () -> hint.isShown() && hint.getText().toString().equals(shown));
        }
        // A fifth press, with the wrong password still in the field, brings the lock dialog.
        identifier.findViewById(R.id.btn_molo_login_go).performClick();
        waitFor("the lock", () -> dialogTexts().contains(text(R.string.hint_passwdLock)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After the lock is confirmed, even the right password gets the same dialog and starts no
        // screen.
        type(identifier, R.id.et_molo_password_Input, eve.password);
        identifier.findViewById(R.id.btn_molo_login_go).performClick();
        waitFor("the lock again", () -> dialogTexts().contains(text(R.string.hint_passwdLock)));
        assertNull(shadowOf(identifier).getNextStartedActivity());
    }

    @Test
    public void wrongPinIsRefusedAndTheScreenStays() throws Exception {
        TestUsers.User fay = TestUsers.peer("Fay").user;
        InputIdentifierActivity identifier = passwordScreen(RegisterTest.enterPhone(String.valueOf(fay.phone)));
        type(identifier, R.id.et_molo_password_Input, fay.password);
        identifier.findViewById(R.id.btn_molo_login_go).performClick();
        InputPinActivity pin = next(InputPinActivity.class);
        String right = StandIns.chat.smsPin(TestUsers.COUNTRY_CODE, fay.phone);
        // Picks a PIN that surely differs from the right one: 1000, or 1001 when the right one is
        // 1000.
        type(pin, R.id.input_mobilekey, right.equals("1000") ? "1001" : "1000");
        pin.findViewById(R.id.btn_mobile_sumit).performClick();
        waitFor("the refusal", () -> text(R.string.hint_PinCodeError).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pin.isFinishing());
        assertFalse(OfflineService.getAppModel().loginHandler.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsPin() throws Exception {
        TestUsers.User cy = TestUsers.peer("Cy").user;
        ForgetPasswordActivity reset = resetWithPinSent(cy);
        // Only the digits of the last SMS text are kept and typed as the PIN.
        type(reset, R.id.et_validation, StandIns.http.lastSms().replaceAll("\\D", ""));
        reset.findViewById(R.id.btn_sendPin).performClick();
        waitFor("the reset done", () -> dialogTexts().contains(text(R.string.change_pwd_completed)));

        // The user's password is set to the reset one before TestUsers.peer is called with this
        // user.
        cy.password = "newpass12";
        TestUsers.peer(cy);
    }

    /** The reset screen of a user who forgot the password, once a new one is given and the PIN sent. */
    static ForgetPasswordActivity resetWithPinSent(TestUsers.User who) throws Exception {
        RegisterTest.enterPhone(String.valueOf(who.phone));
        // The forget button on the way screen opens the reset screen.
        next(SelectRegsiteringWayActivity.class).findViewById(R.id.btn_logintype_forget).performClick();
        ForgetPasswordActivity reset = next(ForgetPasswordActivity.class);
        type(reset, R.id.et_password, "newpass12");
        type(reset, R.id.et_password_confirm, "newpass12");
        reset.findViewById(R.id.btn_confirm).performClick();
        // The validation field shows only once the PIN has been sent, and this wait uses that as
        // its signal.
        waitFor("the PIN sent", () -> reset.findViewById(R.id.et_validation).isShown());
        return reset;
    }

    /** After the answer to a resent PIN is closed, Back still asks whether to give the reset up. */
    @Test
    public void backAfterTheResentPinsAnswerAsksToGiveTheResetUp() throws Exception {
        TestUsers.User di = TestUsers.peer("Di").user;
        ForgetPasswordActivity reset = resetWithPinSent(di);
        // The resend button is enabled only after a wait, so the test polls for it before
        // clicking.
        waitFor("the resend allowed", reset.resendPinButton::isEnabled);
        reset.resendPinButton.performClick();
        waitFor("the answer", reset.resultDialog::isShowing);
        reset.resultDialog.findViewById(R.id.btn_confirm).performClick();
        // Idling lets the dismissal of the answer dialog finish before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        reset.onBackPressed();
        assertTrue(dialogTexts(), dialogTexts().contains(text(R.string.hint_giveup_resetPwd)));
    }

    @Test
    public void anotherLoginOfTheAccountKicksTheApp() throws Exception {
        TestUsers.User ann = TestUsers.register("Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second login as Ann, through peer, is what kicks the app on this device.
        TestUsers.peer(ann);
        // the main screen's other dialogs may come after it
        Dialog[] logout = new Dialog[1];
        // The one-element array lets the lambda store the dialog it found, since a lambda may only
        // read effectively final locals.
        waitFor("the logout shown", () -> (logout[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && ChatsTabTest.texts(d.getWindow().getDecorView()).contains(text(R.string.hint_Logout))).findFirst().orElse(null)) != null);
        // The app already counts itself logged out while the dialog is showing, before it is
        // confirmed.
        assertFalse(OfflineService.getAppModel().loginHandler.isLoggedIn());
        // confirmed, the main screen closes with 6, on which MoloRoot opens the agreement again
        logout[0].findViewById(R.id.btn_confirm).performClick();
        assertEquals(6, shadowOf(main).getResultCode());
    }

    @Test
    public void laterServerVersionForcesTheUpdate() throws Exception {
        // The raised version holds only while Di registers; finally sets it back to 0 even if
        // registration throws, so later tests see the usual version.
        StandIns.chat.setAppVersion(35);
        try {
            TestUsers.register("Di");
        } finally {
            StandIns.chat.setAppVersion(0);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered under the later version, the main screen shows ll_broadcast_message.
        assertTrue(main.findViewById(R.id.ll_broadcast_message).isShown());
    }
}
