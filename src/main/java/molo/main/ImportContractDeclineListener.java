package molo.main;

import android.view.View;
import android.widget.Toast;

import molo.a.util.AppUtils;
import molo.appc.R;

/**
 * "No" button of the contact import prompt: the prompt is not asked again and nothing is imported.
 */
final class ImportContractDeclineListener implements View.OnClickListener {

    final ImportContractCheckTask task;

    ImportContractDeclineListener(ImportContractCheckTask task) {

        this.task = task;

    }

    @Override
    public final void onClick(View v) {

        // Marks the prompt as answered, the same way the Yes button does, so it is not asked
        // again.
        AppUtils.putPreference(this.task.activity.activity, "MoloApp", "moloAppOnceImportContract", "1", 4);
        this.task.activity.loadingDialog.dismiss();
        Toast.makeText(this.task.activity.activity, this.task.activity.getString(R.string.contactPerson_No_Import),
                Toast.LENGTH_SHORT).show();

    }

}
