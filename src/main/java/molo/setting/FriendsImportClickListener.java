/*
 * Closes the friends screen's dialog and shows the contactPerson_No_Import toast; nothing is
 * posted and no screen is started.
 */
package molo.setting;

import android.view.View;

import molo.appc.R;

final class FriendsImportClickListener implements View.OnClickListener {

	final SettingsFriendsActivity	activity;

	FriendsImportClickListener(final SettingsFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.dialog.dismiss();
		activity.showToast(activity.getString(R.string.contactPerson_No_Import));
	}
}
