/*
 * Handles the reply to requestPasswordChange. When the first tab-separated field is 1 and a token
 * follows, it stores the token as the owner's resetToken and requests the verification SMS, whose
 * reply goes to SendSmsCallback. Otherwise it dispatches 15031 with the status and the not_Member
 * text.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.appc.R;

final class ResetPasswordCallback extends HttpCallback {
    final PasswordResetManager owner;
    final int countryCode;
    /**
     * The country code and phone number are captured when the reset is requested, so the SMS
     * request targets that same number.
     */
    final long phoneNumber;

    ResetPasswordCallback(PasswordResetManager owner, int countryCode, long phoneNumber) {
        this.owner = owner;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onSuccess(String result) {
        String response[] = result.split("\t");
        // 只記錄狀態碼，不記錄重設金鑰
        Log.i("Jordan", "request_ResetPassword: " + response[0]);
        // A status 1 reply without the token is shown like any other failure.
        if ("1".equals(response[0]) && response.length > 1) {
            // Must be set before the SMS request: until then, onSmsReceived ignores codes and
            // changePassword would send an empty key.
            this.owner.resetToken = response[1];
            PasswordResetManager resetManager = this.owner;
            int countryCode = this.countryCode;
            String string = "https://www.chatapp.example/forgetAPI.ashx?dowhat=VerifySMS&phone=" + this.phoneNumber + "&conutryCode=" + countryCode;
            HttpRequester.request(new SendSmsCallback(resetManager), string);
            return;
        }
        DataManager.dispatchMessage(MessageFactory.create(15031, response[0], OfflineService.instance.getString(R.string.not_Member)));
    }
}
