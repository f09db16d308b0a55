package molo.setting;

import android.view.View;

/**
 * Confirm on the "could not create" panel: closes the dialog so the name can be typed again.
 */
final class ErrorConfirmListener implements View.OnClickListener {
    final ShortCutSaveListener listener;

    ErrorConfirmListener(ShortCutSaveListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        // Only the dialog closes. The shortcut screen stays open for another try.
        listener.activity.loadingDialog.dismiss();
    }
}
