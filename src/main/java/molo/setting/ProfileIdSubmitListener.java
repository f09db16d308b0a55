/*
 * Records the typed ID in idText, hides the keyboard and shows a confirmation dialog whose content
 * panel comes from dialogHelper.
 */
package molo.setting;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import molo.appc.OfflineService;
import molo.appc.R;

final class ProfileIdSubmitListener implements View.OnClickListener {
    final SettingsProfileIDActivity activity;

    ProfileIdSubmitListener(SettingsProfileIDActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // ProfileIdTextWatcher compares later edits against idText to decide when to reset the
        // status display.
        activity.idText = activity.idInput.getText().toString();

        activity.inputMethodManager.hideSoftInputFromWindow(activity.context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        activity.dialogHelper.setMessageText(OfflineService.instance.getString(R.string.hint_PublicID_IDSubmit));
        activity.dialog.setContentView(activity.dialogHelper.getPanel());
        // Back presses cannot dismiss this dialog.
        activity.dialog.setCancelable(false);
        activity.dialog.show();
    }
}
