/*
 * Turns the tab-separated reply to the changePW request into a UI message. A second field of "0"
 * dispatches 15030; any other value dispatches 15031 with that code and the text errorMessage maps
 * it to, e.g. "63" gives the verifycode_lose string.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class CheckCodeCallback extends HttpCallback {
    final PasswordResetManager owner;

    CheckCodeCallback(PasswordResetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String result) {
        Log.i("Jordan", "request_checkValidationCode: " + String.valueOf(result));
        String response[] = result.split("\t");
        DataManager.dispatchMessage("0".equals(response[1]) ? MessageFactory.create(15030) : MessageFactory.create(15031, response[1], PasswordResetManager.errorMessage(response[1])));
    }
}
