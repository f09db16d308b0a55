/*
 * Cancel button for a pending send: it closes the main activity's loading dialog and shows a short
 * cancel_Send toast to confirm the cancel.
 */
package molo.main;

import android.view.View;
import android.widget.Toast;

import molo.appc.R;

final class CancelSendClickListener implements View.OnClickListener {

    final MainActivity activity;

    CancelSendClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        this.activity.loadingDialog.dismiss();
        Toast.makeText(this.activity.activity, this.activity.getString(R.string.cancel_Send),
                Toast.LENGTH_SHORT).show();

    }

}
