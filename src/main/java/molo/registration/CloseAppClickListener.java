package molo.registration;

import android.content.Intent;
import android.view.View;

/**
 * "Close app" on the force-update dialog: ends the phone step with result code 4 and notUpdate
 * false, the answer that the update button's listener gives as true.
 */
final class CloseAppClickListener implements View.OnClickListener {
	final InputPhoneActivity activity;

	CloseAppClickListener(InputPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
		Intent intent = new Intent();
		// False here, where the update button's listener gives true.
		intent.putExtra("notUpdate", false);
		// The result is set on the same activity that is finished.
		activity.activity.setResult(4, intent);
		activity.activity.finish();
	}
}
