/*
 * Validates the profile form and, when it passes, opens the PIN screen for a registration. Being
 * offline, an empty nickname, a password that fails CommonUtils.isValidPassword, or a confirmation
 * that does not match each end in a toast. A mismatch also clears the confirmation field.
 */
package molo.registration;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import molo.a.util.AppUtils;
import molo.appc.R;
import molo.util.CommonUtils;

final class ProfileSubmitListener implements View.OnClickListener {
	final InputProfileActivity activity;

	ProfileSubmitListener(InputProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!AppUtils.isNetworkAvailable(activity.activity)) {
			activity.showToast(R.string.hint_NoInterNet);
		} else {
			if (activity.nameInput.getText().length()<=0) {
				activity.showToast(R.string.hint_nucknameLimit);
				activity.nameInput.findFocus();
				return;
			}
			String s2 = activity.passwordInput.getText().toString();
			String s3 = activity.passwordCheckInput.getText().toString();

			if (!CommonUtils.isValidPassword(s2)) {
				activity.showToast(R.string.password_limited_tip);
			} else if (!s2.equals(s3)) {
				activity.showToast(R.string.hint_passwdNotMatch);
				activity.passwordCheckInput.setText("");
				activity.passwordCheckInput.findFocus();
			} else {
				if (activity.activity.getCurrentFocus() != null) {
					activity.inputMethodManager.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Starts InputPinActivity for result with request code 6 and sendMode 1. The
				// password sent comes from the confirmation field, which equals the password
				// because the equals check above passed.
				activity.activity.startActivityForResult(
					(new Intent(activity.activity, InputPinActivity.class))
					.putExtra("sendMode", 1)
					.putExtra("name", activity.nameInput.getText().toString())
					.putExtra("Password", activity.passwordCheckInput.getText().toString())
					.putExtra("mCountryCode", activity.countryCode)
					.putExtra("mPhoneNum", activity.phoneNum)
				, 6);
			}
		}
	}
}
