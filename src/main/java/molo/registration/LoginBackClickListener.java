package molo.registration;

import android.view.View;

/**
 * The back button of the login screen: leaves it as the back key does, with result code 3.
 */
final class LoginBackClickListener implements View.OnClickListener {
	final InputIdentifierActivity activity;

	LoginBackClickListener(InputIdentifierActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Uses onBackPressed, so the button and the back key share one exit.
		activity.onBackPressed();
	}
}
