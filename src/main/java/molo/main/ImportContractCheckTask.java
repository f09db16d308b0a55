/*
 * Runnable that, unless the MoloApp preference moloAppOnceImportContract holds "1", puts a yes/no
 * import prompt into the activity's loading dialog and shows it.
 */
package molo.main;

import molo.appc.R;
import molo.a.util.AppUtils;
import molo.gui.utils.ConfirmPanel;

final class ImportContractCheckTask implements Runnable {

    final MainActivity activity;

    ImportContractCheckTask(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        // The preference is read as type 4 with default "" and compared as a string. Any value
        // other than "1" shows the prompt.
        if (!AppUtils.getPreferenceByType(this.activity.activity, "MoloApp", "moloAppOnceImportContract", "", 4).toString().equals("1")) {

            // The no button maps to ImportContractDeclineListener and the yes button to
            // NoInternetBarClickListener. Both listeners receive this task.
            this.activity.leaveConfirmDialog = new ConfirmPanel(this.activity.activity,
                    this.activity.getString(R.string.no),
                    new ImportContractDeclineListener(this),
                    this.activity.getString(R.string.yes),
                    new NoInternetBarClickListener(this));
            this.activity.leaveConfirmDialog.setMessage(R.string.hint_importContract);
            this.activity.loadingDialog.setContentView(this.activity.leaveConfirmDialog.getPanel());
            // The dialog cannot be cancelled with back, so only a button closes it.
            this.activity.loadingDialog.setCancelable(false);

            // Showing is skipped while the activity is finishing or while the dialog is already
            // up.
            if (!this.activity.isFinishing() && !this.activity.loadingDialog.isShowing()) {

                this.activity.loadingDialog.show();

            }

        }

    }

}
