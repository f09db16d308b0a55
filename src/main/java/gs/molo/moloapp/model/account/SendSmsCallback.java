package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

/**
 * Reports whether the verification SMS was sent.
 */
final class SendSmsCallback extends HttpCallback {
    final PasswordResetManager owner;

    SendSmsCallback(PasswordResetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String result) {
        Log.i("Jordan", "request_sendValidationSMS: " + String.valueOf(result));
        String response[] = result.split("\t");
        // Success needs status 1 and code 0; otherwise the second field (empty when the reply
        // has no tab) is shown as an error.
        String code = response.length > 1 ? response[1] : "";
        DataManager.dispatchMessage("1".equals(response[0]) && "0".equals(code) ? MessageFactory.create(15029) : MessageFactory.create(15031, code, PasswordResetManager.errorMessage(code)));
    }
}
