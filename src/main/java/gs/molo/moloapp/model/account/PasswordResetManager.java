/*
 * Drives a password reset for the logged-in phone number over HTTP steps whose replies come back
 * through callbacks. requestPasswordChange sends the new password; on success,
 * ResetPasswordCallback stores resetToken and asks for a verification SMS. onSmsReceived,
 * registered with model.autoLogin in the constructor, pulls the numeric code from an incoming SMS
 * and calls changePassword, which sends that code with resetToken. errorMessage turns the server's
 * status codes into localized text for the callbacks.
 */
package gs.molo.moloapp.model.account;

import android.text.TextUtils;

import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import molo.appc.OfflineService;
import molo.appc.R;

public final class PasswordResetManager implements SmsListener {
    private LoginHandler model = null;
    /**
     * Stays empty until a Prechange request succeeds, and while it is empty onSmsReceived ignores
     * every SMS.
     */
    String resetToken = "";

    public PasswordResetManager(final LoginHandler model) {
        this.model = model;
        model.autoLogin.addListener(this);
    }

    /**
     * Maps known codes to their strings and anything else to the generic error label plus the
     * code, so "5" gives that label followed by ": 5". A null code throws NullPointerException, as
     * any switch on a null String does.
     */
    static String errorMessage(String string) {
        int statusMessageId;
        switch (string) {
            case "02":
                statusMessageId = R.string.DB_Error;
                break;
            case "09":
                statusMessageId = R.string.DB_execution_error;
                break;
            case "24":
                statusMessageId = R.string.no_application_data;
                break;
            case "61":
                statusMessageId = R.string.verify_times_limit;
                break;
            case "62":
                statusMessageId = R.string.hint_CheckCodeWrong;
                break;
            case "63":
                statusMessageId = R.string.verifycode_lose;
                break;
            case "64":
                statusMessageId = R.string.forgetpwd_limit;
                break;
            case "93":
                statusMessageId = R.string.reapplication_code;
                break;
            case "97":
                statusMessageId = R.string.send_sms_fail;
                break;
            case "102":
                statusMessageId = R.string.hint_SMS_SendOver;
                break;
            case "103":
                statusMessageId = R.string.send_sms_limit;
                break;
            default:
                return OfflineService.instance.getString(R.string.string_errorCode) + ": " + string;
        }
        return OfflineService.instance.getString(statusMessageId);
    }

    // 將參數值編碼後放入網址
    private static String encodeParam(String value) {
        // Returns the same "null" text that string concatenation would give. Other values get
        // UTF-8 form encoding, so "a b&c" becomes "a+b%26c".
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public final void resendVerifySms() {
        int countryCode = this.model.getUserInfo().getCountryCode();
        String string = "https://www.chatapp.example/forgetAPI.ashx?dowhat=reVerifySMS&phone=" + this.model.getUserInfo().getPhoneNumber() + "&conutryCode=" + countryCode;
        HttpRequester.request(new ResendSmsCallback(this), string);
    }

    @Override
    public final void onSmsReceived(String string) {
        if (!string.contains("moLo Verification number ")
                || TextUtils.isEmpty(this.resetToken)) return;

        // replace removes every occurrence of the prefix. For example, "moLo Verification number
        // 4821 is your code" leaves "4821 is your code", whose first word 4821 passes the digit
        // check.
        String password = string.replace("moLo Verification number ", "");
        String array[] = password.split(" ");
        // split drops trailing empty strings, so a remainder made only of spaces gives an empty
        // array.
        if (array.length == 0) {
            return;
        }
        password = array[0].trim();

        if (!password.matches("[\\d]+")) return;

        DataManager.dispatchMessage(MessageFactory.create(15035, password));
        this.changePassword(password);
    }

    public final void requestPasswordChange(String string) {
        int countryCode = this.model.getUserInfo().getCountryCode();
        long phoneNumber = this.model.getUserInfo().getPhoneNumber();
        String string2 = "https://www.chatapp.example/forgetAPI.ashx?dowhat=Prechange&phone=" + phoneNumber + "&conutryCode=" + countryCode + "&newcode=" + encodeParam(string);
        HttpRequester.request(new ResetPasswordCallback(this, countryCode, phoneNumber), string2);
    }

    public final void changePassword(String string) {
        String string2 = "https://www.chatapp.example/forgetAPI.ashx?dowhat=changePW&key=" + this.resetToken + "&verifyKey=" + encodeParam(string);
        HttpRequester.request(new CheckCodeCallback(this), string2);
    }
}
