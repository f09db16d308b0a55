package molo.main;

import android.view.View;

/**
 * "Leave" button of the renewed agreement prompt: closes the prompt and leaves the main screen.
 */
final class LeaveConfirmListener implements View.OnClickListener {

    final MainActivity activity;

    LeaveConfirmListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        this.activity.loadingDialog.dismiss();
        // The prompt is dismissed first so that it is not left over the closing screen.
        this.activity.exitActivity();

    }

}
