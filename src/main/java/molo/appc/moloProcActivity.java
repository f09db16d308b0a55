/*
 * Adds a non-cancelable loading dialog, plus UI-thread helpers for toasts and hints, to
 * moloActivity.
 */
package molo.appc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class moloProcActivity extends moloActivity {
	ProgressDialog progressDialog;
	public static int loadingState = 0;
	public Activity activity;

	/**
	 * Returns true only for 65535 (disconnect hint) and 65534 (transfer-failure hint), each shown
	 * on the UI thread. Any other code returns false, leaving it to the caller.
	 */
	protected final boolean handleSpecialMessage(int i) {
		switch (i) {
		
		default:
			return false;
		case 65535:
			runOnUiThread(new ShowDisconnectHintRunnable(this));
			break;

		case 65534:
			runOnUiThread(new ShowTransferFailRunnable(this));
			break;
		}
		return true;
	}

	public final void showProgress() {
		// Unlike refreshDisplay, this does not switch to the UI thread, so it must be called from
		// the UI thread.
		progressDialog.show();
	}

	public final void refreshDisplay() {
		runOnUiThread(new DismissDialogRunnable(this));
	}

	/**
	 * The screens that pair it with showProgress call the dismissal by this name.
	 */
	public final void hideProgress() {
		refreshDisplay();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));
	}

	protected void onDestroy() {
		// The dialog is dismissed before destruction so its window isn't left attached to a
		// finished activity.
		progressDialog.dismiss();
		super.onDestroy();
	}

	public void showToast(int resid) {
		runOnUiThread(new ShowToastResRunnable(this,resid));
	}

	public void showToast(String msg) {
		runOnUiThread(new ShowToastStringRunnable(this,msg));
	}
}
