/*
 * Saves the status text; offline it only shows a toast. Text containing an apostrophe is refused
 * with a message naming that character. Any other text, empty included, is sent to the data thread
 * as a text message with code 12003, after progress is shown and the keyboard hidden.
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

final class StatusSaveListener implements View.OnClickListener {
    final EditStatusActivity activity;

    StatusSaveListener(EditStatusActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(activity.activity)) {
            Toast.makeText(activity.activity, R.string.hint_NoInterNet,
                    Toast.LENGTH_SHORT).show();
        } else {
            String statusText = activity.nameInput.getText().toString();
            // For example, "it's" is rejected and nothing is sent, while "its" goes through.
            if (statusText.contains("'")){
                String message = String.format("%s%s",
                        activity.getString(R.string.hint_pleasedontInputSpecialAlpha),"'");
                activity.showMessage(message);
            }else {
                activity.showProgress();
                // Hiding the keyboard needs a focused view's window token, so the step is skipped
                // when nothing has focus.
                if (activity.activity.getCurrentFocus() != null){
                    activity.inputMethodManager.hideSoftInputFromWindow(
                            activity.activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Message message = MessageFactory.createTextMessage(12003,
                        activity.nameInput.getText().toString());
                OfflineService.appModel.postToDataThread(message);
            }
        }
    }
}
