/*
 * Handles the save tap on the email screen. It checks connectivity and validates the address
 * against a pattern. It then shows progress, hides the keyboard and posts a text message with code
 * 12010, carrying the address, to the data thread.
 */
package molo.setting;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class EmailSaveListener implements View.OnClickListener {
    final EditEmailActivity activity;

    EmailSaveListener(EditEmailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(activity.activity)) {
            Toast.makeText(activity.activity, R.string.hint_NoInterNet,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!activity.emailInput.getText().toString().
                    matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
                builder.setTitle(OfflineService.instance.getString(R.string.title_error));
                builder.setMessage(OfflineService.instance.getString(R.string.hint_inputcorrectEmail));
                builder.setNeutralButton(R.string.OK, null);
                builder.show();

                // Returning here means an invalid address sends nothing and never shows the
                // progress indicator.
                return;
            }
            activity.showProgress();
            // getCurrentFocus returns null when no view has focus, so the check keeps
            // getWindowToken from being called on null.
            if (activity.activity.getCurrentFocus() != null){
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            Message message =
                    MessageFactory.createTextMessage(12010, activity.emailInput.getText().toString());
            OfflineService.appModel.postToDataThread(message);
        }
    }
}
