/*
 * Adds a blocking loading dialog to baseFragmentActivity. The dialog is created in onCreate as
 * non-cancelable with the loading message. It is shown and hidden through guarded calls and closed
 * on pause and destroy.
 */
package molo.main;

import android.app.ProgressDialog;
import android.os.Bundle;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * The Class procFragmentActivity, activity with progress dialog.
 */
public class procFragmentActivity extends baseFragmentActivity {

    ProgressDialog progressDialog;

    /**
     * Show progress dialog.
     */
    public void showProgress() {

        // Requires onCreate to have run. Does nothing while the activity is finishing or the
        // dialog is already showing, so repeated calls show only one dialog.
        if (!this.isFinishing() && !this.progressDialog.isShowing()) {

            this.progressDialog.show();

        }

    }

    /**
     * Hide progress dialog.
     */
    public void hideProgress() {

        if (this.progressDialog.isShowing()) {

            this.progressDialog.dismiss();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));

    }

    @Override
    protected void onDestroy() {

        // The dialog is closed before the activity is torn down.
        this.hideProgress();
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        // The dialog closes on every pause, so callers must show it again after resuming if work
        // is still running.
        this.hideProgress();
        super.onPause();

    }

}
