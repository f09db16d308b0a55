/*
 * Installs the shortcut under the typed name. For an empty name it shows an error panel inside
 * loadingDialog instead, and ErrorConfirmListener handles that panel's confirm button.
 */
package molo.setting;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.AlertPanel;

final class ShortCutSaveListener implements View.OnClickListener {
    final CreateShortCutActivity activity;

    ShortCutSaveListener(CreateShortCutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Any non-empty name is accepted here, including one made only of spaces.
        if (activity.nameInput.getText().length() > 0) {
            CreateShortCutActivity.installShortcut(activity, activity.nameInput.getText().toString());
        }else {
            AlertPanel errorPanel = new AlertPanel(activity, activity);
            errorPanel.setMessage(OfflineService.instance.getString(R.string.create_error));
            errorPanel.setConfirmListener(new ErrorConfirmListener(this));
            activity.loadingDialog.setContentView(errorPanel.getPanel());
            activity.loadingDialog.show();
        }
    }
}
