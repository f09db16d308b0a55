/*
 * Dialog button handler that finishes the profile-field activity outright, without setting a
 * result or saving anything here.
 */
package molo.setting;

import android.content.DialogInterface;

final class NicknameCancelListener implements DialogInterface.OnClickListener {
	
	final SettingsProfileFieldActivity activity;
	
	NicknameCancelListener(final SettingsProfileFieldActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.context.finish();
	}
}
