/*
 * Empties the ID field when the clear button is tapped; the ID text watcher then hides that button
 * and disables submit.
 */
package molo.setting;

import android.view.View;

final class ProfileIdClearListener implements View.OnClickListener {
    final SettingsProfileIDActivity activity;

    ProfileIdClearListener(SettingsProfileIDActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.idInput.setText("");
    }
}
