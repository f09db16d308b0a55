/*
 * Reacts to a choice in the country spinner. It takes the label at the chosen position, looks that
 * label up in the activity's code map and stores the result as the activity's current country
 * code. Choosing code 84 raises a notice dialog.
 */
package molo.registration;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import molo.appc.R;

final class CountryCodeSelectListener implements AdapterView.OnItemSelectedListener {
	final InputPhoneActivity activity;
	final List countryCodes;

	CountryCodeSelectListener(InputPhoneActivity activity, List list) {
		this.activity = activity;
		countryCodes = list;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int location,long id) {
		// location is the adapter position, so this list must hold the labels in the adapter's
		// order; the label is then the key into activity.countryCodes.
		String key = (String) countryCodes.get(location);
		activity.countryCode = (String) activity.countryCodes.get(key);

		if ("84".equals(activity.countryCode)) { // 越南号码切换提示
			activity.progressHelper.setMessageRes(R.string.hint_Vietnam_transform);
			activity.dialog.setContentView(activity.progressHelper.getPanel());
			// With setCancelable(false) the back key cannot close the notice; only code that
			// dismisses the dialog removes it.
			activity.dialog.setCancelable(false);
			activity.dialog.show();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}
}
