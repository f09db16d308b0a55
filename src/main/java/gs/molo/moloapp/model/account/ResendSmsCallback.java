/*
 * Handles the reply to resendVerifySms. It takes the second tab-separated field, or the whole
 * reply when there is no tab, and always dispatches 15031 with that code and errorMessage's text;
 * a reply of 1<tab>102 yields code "102" and the hint_SMS_SendOver string.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class ResendSmsCallback extends HttpCallback {
    final PasswordResetManager owner;

    ResendSmsCallback(PasswordResetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String string) {
        Log.i("Jordan", "request_reSendValidationSMS: " + String.valueOf(string));
        String array[] = string.split("\t");
        String code = array.length > 1 ? array[1] : array[0];
        DataManager.dispatchMessage(MessageFactory.create(15031, code, PasswordResetManager.errorMessage(code)));
    }
}
