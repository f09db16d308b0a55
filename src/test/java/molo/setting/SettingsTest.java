package molo.setting;

import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.returnResult;
import static molo.appc.TestUsers.type;
import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.data.MyUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.cropimage.CropImageActivity;
import molo.gallery.MultimediaDetailActivity;

/**
 * Profile and settings: each change made on its screen (nickname, status, introduction, email,
 * public ID, password, avatar, notification sounds and vibration, friend settings) reaches the
 * chat stand-in and shows back in the app; the rules the screens keep refuse what breaks them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void profileChangesReachTheServerAndShowBack() throws Exception {
        // The returned user keeps the phone and password that stored() later uses for its second
        // login, so a password change must be written back into it.
        TestUsers.User user = TestUsers.register("Ann");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.userDataButton.performClick();
        SettingsProfileActivity profile = next(SettingsProfileActivity.class);
        // The profile screen fills its buttons asynchronously, so the test waits for the
        // registered name before clicking anything.
        waitFor("the profile", () -> "Ann".contentEquals(profile.nameButton.getText()));
        profile.nameButton.performClick();
        SettingsProfileFieldActivity name = next(SettingsProfileFieldActivity.class);
        type(name, R.id.et_Name_Input, "Annie");
        name.saveButton.performClick();
        waitFor("the nickname saved", name::isFinishing);
        // Hands the field screen's result back to the profile screen by hand, since Robolectric
        // does not deliver activity results; the assertion below depends on that delivery.
        returnResult(name, profile);
        assertEquals("Annie", profile.nameButton.getText().toString());

        profile.signButton.performClick();
        EditStatusActivity status = next(EditStatusActivity.class);
        type(status, R.id.et_Name_Input, "Out fishing");
        status.findViewById(R.id.btn_SaveName).performClick();
        waitFor("the status saved", status::isFinishing);
        returnResult(status, profile);
        assertEquals("Out fishing", profile.signButton.getText().toString());

        profile.introButton.performClick();
        EditSelfIntroductionActivity intro = next(EditSelfIntroductionActivity.class);
        type(intro, R.id.et_Name_Input, "I like boats");
        intro.findViewById(R.id.btn_SaveName).performClick();
        waitFor("the intro saved", intro::isFinishing);
        returnResult(intro, profile);
        assertEquals("I like boats", profile.introText.getText().toString());

        set.myAccountButton.performClick();
        SettingsAccountActivity account = next(SettingsAccountActivity.class);
        // userInfo stays null until the account data has loaded; the phone hint is read only after
        // that.
        waitFor("the account", () -> account.userInfo != null);
        // The account screen shows the phone as country code 886, a dash, then the number used at
        // registration.
        assertEquals("886-" + user.phone, account.phoneButton.getHint().toString());
        account.emailButton.performClick();
        EditEmailActivity email = next(EditEmailActivity.class);
        type(email, R.id.et_Email_Input, "ann@example.org");
        email.saveButton.performClick();
        waitFor("the email saved", email::isFinishing);
        returnResult(email, account);
        // After a save, the email button's hint shows the setting_Success2 string rather than the
        // address, so the address itself is checked in the stored map below.
        assertEquals(account.getString(R.string.setting_Success2), account.emailButton.getHint().toString());

        account.findViewById(R.id.btn_IDSetting).performClick();
        SettingsProfileIDActivity id = next(SettingsProfileIDActivity.class);
        type(id, R.id.et_Name_Input, "ann.boats");
        shadowOf(id).setCurrentFocus(id.idInput);
        id.submitButton.performClick();
        // Submitting only opens a confirmation dialog; the ID is sent when its btn_open button is
        // clicked, and the screen then finishes.
        id.dialog.findViewById(R.id.btn_open).performClick();
        waitFor("the ID saved", id::isFinishing);
        returnResult(id, account);
        assertEquals("ann.boats", account.publicIdButton.getHint().toString());

        account.passwordButton.performClick();
        SettingsProfilePasswordActivity password = next(SettingsProfilePasswordActivity.class);
        type(password, R.id.et_PassWord_Input, "boats123");
        type(password, R.id.et_PassWord_Check, "boats123");
        password.saveButton.performClick();
        waitFor("the password saved", password::isFinishing);
        // the second login that reads what the server stored takes the new password
        user.password = "boats123";

        set.aboutButton.performClick();
        SettingsAboutMoLoActivity about = next(SettingsAboutMoLoActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_clientVersion)).getText().toString());

        // Must come after every screen step above, including the password change, because the
        // second login ends the app's session.
        Map<String, String> stored = stored(user);
        assertEquals("Annie", stored.get("name"));
        assertEquals("Out fishing", stored.get("status"));
        assertEquals("I like boats", stored.get("intro"));
        assertEquals("ann@example.org", stored.get("email"));
        assertEquals("ann.boats", stored.get("publicId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickedFromTheAlbumIsUploadedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestUsers.PERMISSIONS);
        // Marks external storage as mounted before the photo is written under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestUsers.User user = TestUsers.register("Gus");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/gus.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 300 by 300 PNG is enough for the crop screen to load and show a picture.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingsProfileActivity profile = Robolectric.buildActivity(SettingsProfileActivity.class).setup().get();
        profile.editAvatarView.performClick();
        // Item 1 of the avatar dialog leads to the album screen, as the next line expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        MultimediaDetailActivity album = next(MultimediaDetailActivity.class);
        // The album starts a picker; its intent is taken here and answered with request code 0 and
        // a one-element path list naming the photo.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(album).receiveResult(picker, 0, new Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                new ArrayList<>(Arrays.asList(photo.getPath()))));
        CropImageActivity crop = next(CropImageActivity.class);
        waitFor("the picture", () -> crop.findViewById(R.id.cropImageView).getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.btn_confirm).performClick();
        waitFor("the crop", crop::isFinishing);
        // Results are handed down in order, crop to album, then album to profile, which then
        // uploads and shows the avatar.
        returnResult(crop, album);
        returnResult(album, profile);
        MyUserInfo info = OfflineService.getAppModel().settingsManager.getUserInfo();
        waitFor("the avatar shown", () -> profile.avatarImage.getDrawable() != null);
        // The stored head part is the long read in stored(), compared as text with the head value
        // the app now holds.
        assertEquals(String.valueOf(info.getHeadCT()), stored(user).get("head"));
    }

    @Test
    public void notificationVibrationRingAndSoundReachTheServer() throws Exception {
        TestUsers.User user = TestUsers.register("Bea");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.remindButton.performClick();
        SettingsNotificationsActivity notify = next(SettingsNotificationsActivity.class);
        // The check boxes carry their state as a Boolean tag that is set only once the settings
        // have loaded.
        waitFor("the settings", () -> notify.shakeCheckBox.getTag() != null);
        // The starting states are read first, so each toggle is checked against its inverse
        // whatever the new account starts with.
        boolean shake = (Boolean) notify.shakeCheckBox.getTag();
        boolean ring = (Boolean) notify.ringCheckBox.getTag();
        notify.findViewById(R.id.btn_remind_shake).performClick();
        waitFor("vibration switched", () -> notify.shakeCheckBox.getTag().equals(!shake));
        notify.findViewById(R.id.btn_remind_ring).performClick();
        waitFor("the ring switched", () -> notify.ringCheckBox.getTag().equals(!ring));
        notify.findViewById(R.id.btn_remind_ringing).performClick();
        waitFor("the sounds", notify.dialog::isShowing);
        ListView sounds = notify.alarmPopup.listView;
        // Builds the adapter's row at position 1 and clicks its music button, choosing the second
        // sound before confirming.
        sounds.getAdapter().getView(1, null, sounds).findViewById(R.id.btn_music).performClick();
        notify.alarmPopup.confirmButton.performClick();
        Button sound = (Button) notify.findViewById(R.id.btn_remind_ringing);
        waitFor("the sound chosen", () -> notify.alarmNames[1].contentEquals(sound.getHint()));

        // The setting part has the form flags, string, long; for example "48,x,0" gives flags 48 =
        // 16 + 32, meaning both bits checked below are set.
        String[] stored = stored(user).get("setting").split(",");
        int flags = Integer.parseInt(stored[0]);
        assertEquals(!shake, (flags & 16) != 0);
        assertEquals(!ring, (flags & 32) != 0);
        // The string field must be the id mapped from list index 1, the sound chosen above.
        assertEquals(String.valueOf(notify.alarmIndexToId.get(1)), stored[1]);
    }

    @Test
    public void friendSettingsAndTheShownPublicIdReachTheServer() throws Exception {
        TestUsers.User user = TestUsers.register("Hal");
        SettingsFriendsActivity friends = Robolectric.buildActivity(SettingsFriendsActivity.class).setup().get();
        // Same pattern as the notification test: wait for the tag, keep the start value, then
        // expect its inverse.
        waitFor("the friend settings", () -> friends.allowBeAddCheckBox.getTag() != null);
        boolean allow = (Boolean) friends.allowBeAddCheckBox.getTag();
        friends.findViewById(R.id.btn_AllowBeAdd).performClick();
        waitFor("adding allowed switched", () -> friends.allowBeAddCheckBox.getTag().equals(!allow));

        SettingsProfileIDActivity id = Robolectric.buildActivity(SettingsProfileIDActivity.class).setup().get();
        type(id, R.id.et_Name_Input, "hal.boats");
        shadowOf(id).setCurrentFocus(id.idInput);
        id.submitButton.performClick();
        id.dialog.findViewById(R.id.btn_open).performClick();
        waitFor("the ID saved", id::isFinishing);
        SettingsAccountActivity account = Robolectric.buildActivity(SettingsAccountActivity.class).setup().get();
        waitFor("the account", () -> account.userInfo != null);
        boolean shown = (Boolean) account.showIdCheck.getTag();
        account.findViewById(R.id.btn_IDShowSetting).performClick();
        waitFor("the ID shown switched", () -> account.showIdCheck.getTag().equals(!shown));

        int flags = Integer.parseInt(stored(user).get("setting").split(",")[0]);
        // Bit 2 of the stored flags follows the allow-adding switch and bit 4 follows the show-ID
        // switch.
        assertEquals(!allow, (flags & 2) != 0);
        assertEquals(!shown, (flags & 4) != 0);
    }

    @Test
    public void publicIdThatIsTakenIsRefusedOnTheScreen() throws Exception {
        // A peer first claims the ID cal.taken on the server, so the app's user finds it taken.
        Packet p = TestUsers.codes(8, 5, 9);
        p.writeTruncatedString("cal.taken");
        TestUsers.peer("Cal").ask(p);
        TestUsers.register("Dan");
        SettingsProfileIDActivity id = Robolectric.buildActivity(SettingsProfileIDActivity.class).setup().get();
        // Typed in mixed case against the lower-case claim; the test expects this still to be
        // refused as taken.
        type(id, R.id.et_Name_Input, "Cal.Taken");
        shadowOf(id).setCurrentFocus(id.idInput);
        id.submitButton.performClick();
        id.dialog.findViewById(R.id.btn_open).performClick();
        waitFor("the refusal", () -> id.statusView.isShown());
        assertEquals(id.getString(R.string.string_PublicID_IDExist), id.statusView.getText().toString());
        // A refused ID keeps the screen open for another try.
        assertFalse(id.isFinishing());
    }

    @Test
    public void passwordIsSentOnlyWhenValidAndConfirmed() throws Exception {
        TestUsers.User user = TestUsers.register("Eli");
        SettingsProfilePasswordActivity password =
                Robolectric.buildActivity(SettingsProfilePasswordActivity.class).setup().get();
        type(password, R.id.et_PassWord_Input, "boats123");
        // Different confirmation text; the save must stop at a dialog with the password_Not_Same
        // message.
        type(password, R.id.et_PassWord_Check, "boats124");
        password.saveButton.performClick();
        // The collected dialog texts are the failure message, so a wrong dialog shows up in the
        // test report.
        assertTrue(TestUsers.dialogTexts(), TestUsers.dialogTexts().contains(password.getString(R.string.password_Not_Same)));
        // Matching but short input must be refused with the input_In_Rule message instead.
        type(password, R.id.et_PassWord_Input, "b1");
        type(password, R.id.et_PassWord_Check, "b1");
        password.saveButton.performClick();
        assertTrue(TestUsers.dialogTexts(), TestUsers.dialogTexts().contains(password.getString(R.string.input_In_Rule)));
        assertFalse(password.isFinishing());
        // the second login takes the password that was kept
        assertEquals("Eli", stored(user).get("name"));
    }

    @Test
    public void textsThatBreakTheProfileRulesAreRefusedOnTheScreen() throws Exception {
        TestUsers.register("Fay");
        long moloid = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        // The field screens read isSelf, moloid and originalData from their intent; the same
        // intent is reused for the email screen.
        Intent intent = new Intent().putExtra("isSelf", true).putExtra("moloid", moloid).putExtra("originalData", "Fay");
        SettingsProfileFieldActivity name = Robolectric.buildActivity(SettingsProfileFieldActivity.class, intent).setup().get();
        // Only spaces counts as no word and is refused with a toast.
        type(name, R.id.et_Name_Input, "  ");
        name.saveButton.performClick();
        // Idles the main looper so the posted toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name.getString(R.string.least_One_Word), ShadowToast.getTextOfLatestToast());
        // An apostrophe makes the nickname illegal, giving a different toast.
        type(name, R.id.et_Name_Input, "Fay's");
        name.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name.getString(R.string.hint_Illegal_PersonNickname), ShadowToast.getTextOfLatestToast());

        EditEmailActivity email = Robolectric.buildActivity(EditEmailActivity.class, intent).setup().get();
        // An address with no dot in its domain must bring the hint_inputcorrectEmail dialog.
        type(email, R.id.et_Email_Input, "fay@nowhere");
        email.saveButton.performClick();
        assertTrue(TestUsers.dialogTexts(), TestUsers.dialogTexts().contains(email.getString(R.string.hint_inputcorrectEmail)));
        assertFalse(name.isFinishing() || email.isFinishing());
    }

    /**
     * What the server stored for the user: its profile sync (8,10) asked from a second login of the
     * account with its password (which ends the app's login).
     */
    public static Map<String, String> stored(TestUsers.User user) throws Exception {
        Packet p = TestUsers.codes(8, 10);
        p.writeLongEncoded(0L);
        // Answered by the server to a second login of the user, not through the app.
        Packet r = TestUsers.peer(user).ask(p);
        // Starts after the first three bytes of the answer, then skips one long before the byte of
        // presence flags.
        r.setPosition(3);
        r.readLong();
        int flags = r.readByte();
        Map<String, String> stored = new HashMap<String, String>();
        // Array index equals flag bit: bit 0 is name, bit 7 is setting; a part whose bit is clear
        // is absent from the map.
        String[] parts = {"name", "status", "head", "qrcode", "intro", "publicId", "email", "setting"};
        for (int bit = 0; bit < parts.length; bit++) {
            if ((flags & 1 << bit) != 0) {
                // Each present part is read in bit order: head is one long, setting is byte,
                // string and long joined by commas, qrcode is string and long, all others a single
                // string. For example flags 133 = 1 + 4 + 128 reads name, then head, then setting.
                stored.put(parts[bit], bit == 2 ? String.valueOf(r.readLong()) : bit == 7 ? r.readByte() + ","
                        + r.readString() + "," + r.readLong() : bit == 3 ? r.readString() + "," + r.readLong() : r.readString());
            }
        }
        // An empty map means the flags byte had no bits set.
        return stored;
    }
}
