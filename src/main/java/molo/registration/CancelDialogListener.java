package molo.registration;

import android.view.View;

/**
 * "Cancel" on the leave-PIN-entry question: closes the question and stays on the PIN screen.
 */
final class CancelDialogListener implements View.OnClickListener {
	final InputPinActivity activity;

	CancelDialogListener(InputPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Nothing else changes; PIN entry carries on.
		activity.dialog.dismiss();
	}
}
