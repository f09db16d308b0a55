/*
 * Click listener that keeps the activity it was built with; its onClick body is empty, so a click
 * does nothing.
 */
package molo.setting;

import android.view.View;

final class AboutMoLoClickListener implements View.OnClickListener {

	final SettingsAboutMoLoActivity activity;

	AboutMoLoClickListener(final SettingsAboutMoLoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
	}
}
