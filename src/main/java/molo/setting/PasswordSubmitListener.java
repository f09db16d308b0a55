/*
 * Submits a password change; without a connection it only shows a toast. Otherwise the first field
 * must pass CommonUtils.isValidPassword and equal the confirmation field. Then the keyboard is
 * hidden, progress is shown and a text message with code 12012 carrying the password is posted to
 * the data thread.
 */
package molo.setting;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;

final class PasswordSubmitListener implements View.OnClickListener {
    final SettingsProfilePasswordActivity activity;

    PasswordSubmitListener(SettingsProfilePasswordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(activity.activity)) {
            Toast.makeText(activity.activity,
                    R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        } else {
            String password = activity.passwordInput.getText().toString();
            String password2 = activity.checkInput.getText().toString();
            // Only the first field is checked against the rules; the confirmation only has to
            // match it exactly. For example, "abc123" and "abc124" give the not-same message.
            if (CommonUtils.isValidPassword(password)) {
                if (password.equals(password2)) {
                    // The check skips hiding the keyboard when no view has focus, since
                    // getWindowToken would otherwise be called on null.
                    if (activity.activity.getCurrentFocus() != null){
                        activity.inputMethodManager.hideSoftInputFromWindow(
                                activity.activity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    activity.showProgress();
                    Message message = MessageFactory.createTextMessage(12012, password);

                    OfflineService.appModel.postToDataThread(message);
                } else {
                    activity.showMessage(activity.getString(R.string.password_Not_Same));
                }
            } else {
                activity.showMessage(OfflineService.instance.getString(R.string.input_In_Rule));
            }
        }
    }
}
