package molo.registration;

import android.view.View;

/**
 * "OK" on the leave-PIN-entry question: closes it and leaves the PIN screen with result code 3,
 * the code the other registration steps give when the user backs out.
 */
final class ConfirmDialogListener implements View.OnClickListener {
	final InputPinActivity activity;

	ConfirmDialogListener(InputPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Dismissed before finish so the dialog is not left on a closing window.
		activity.dialog.dismiss();
		activity.activity.setResult(3);
		activity.activity.finish();
	}
}
