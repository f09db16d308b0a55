/*
 * Saves the self-introduction. When online and the text has no apostrophe, it shows progress and
 * hides the keyboard. Empty text is then reported as an error through the presenter and the field
 * is restored; any other text is posted to the data thread as a text message with code 12006.
 */
package molo.setting;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class IntroSaveListener implements View.OnClickListener {
    final EditSelfIntroductionActivity activity;

    IntroSaveListener(EditSelfIntroductionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(activity.activity)) {
            Toast.makeText(activity.activity, R.string.hint_NoInterNet,
                    Toast.LENGTH_SHORT).show();
        } else {
            String introText = activity.nameInput.getText().toString();
            // An apostrophe is refused with a message that ends with the character itself, and
            // nothing is sent.
            if (introText.contains("'")){
                String message = String.format("%s%s", activity.getString(R.string.hint_pleasedontInputSpecialAlpha),"'");
                activity.showMessage(message);
            }else {
                // Progress is shown before the empty-text check, so both the error path and the
                // send path run with it visible.
                activity.showProgress();
                if (activity.activity.getCurrentFocus() != null){
                    activity.inputMethodManager.hideSoftInputFromWindow(
                            activity.activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                String tmp = "";
                if (TextUtils.isEmpty(introText)) {
                    tmp = AppConfig.agreeText;
                }
                // Empty text reaches presenter.onResult with code 1, and the field is reset to
                // originalIntroduction so the previous introduction reappears.
                if ("".equals(activity.nameInput.getText().toString())){
                    activity.presenter.onResult(1,
                            activity.getString(R.string.change_Sign_Error));
                    activity.nameInput.setText(activity.originalIntroduction);
                }else {
                    Message message = MessageFactory.createTextMessage(12006,
                            activity.nameInput.getText().toString());

                    OfflineService.appModel.postToDataThread(message);
                }
            }
        }
    }
}
