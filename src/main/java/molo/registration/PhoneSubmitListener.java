/*
 * Validates the typed phone number and asks the data thread to register it. Offline, empty or
 * invalid input ends in a toast. Otherwise the keyboard is hidden, and the country code and number
 * are joined and then split apart again by CommonUtils. Message 15007 then carries the code as an
 * int and the number as a long.
 */
package molo.registration;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.controller.account.PhoneRegistrar;
import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;

final class PhoneSubmitListener implements View.OnClickListener {
	final InputPhoneActivity activity;

	PhoneSubmitListener(InputPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!AppUtils.isNetworkAvailable(activity.activity)) {
			activity.showToast(R.string.hint_Disconnect);
		} else {
			activity.phoneNum = activity.phoneInput.getText().toString();
			if (activity.phoneNum.equalsIgnoreCase(""))
				activity.showToast(R.string.hint_EnterPhone);
			else if (!CommonUtils.isValidPhone(activity.countryCode, activity.phoneNum))
				activity.showToast(R.string.hint_NoPhoneUnknown);
			else {
				// Hiding the keyboard is best effort. Any exception, such as the one a null
				// current focus would raise, is swallowed so the submit goes on.
				InputMethodManager imm = null;
				try {
					imm = (InputMethodManager) activity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e1) {
				}

				String[] codeAndPhone = CommonUtils.splitPhoneNumber((new StringBuilder()).append(activity.countryCode).append(activity.phoneNum)
						.toString());
				// The national part from the split replaces the typed text, so phoneNum holds
				// exactly the value that is parsed and sent below.
				activity.phoneNum = codeAndPhone[1];

				// Both parts must be non-empty; if the split yields an empty code or number, the
				// user gets the invalid-number toast instead.
				if (codeAndPhone[0].length() > 0 && codeAndPhone[1].length() > 0) {
					activity.showProgressDialog();
					PhoneRegistrar registrar = activity.phoneRegistrar;
					int countryCode = Integer.valueOf(codeAndPhone[0]);
					long phone = Long.valueOf(activity.phoneNum);
					Message msg = MessageFactory.create(15007, countryCode, phone);
					OfflineService.appModel.postToDataThread(msg);
				} else {
					activity.showToast(R.string.hint_NoPhoneUnknown);
				}
			}
		}
	}
}
