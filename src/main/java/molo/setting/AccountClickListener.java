/*
 * Routes clicks on the account settings screen by view id. Most buttons open an editing activity
 * for a result, each under its own request code. The image-lock and public-ID switches act
 * directly instead: they read their current state from the check view's Boolean tag and act on the
 * inverse.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import molo.passlock.RegistPassActivity;
import gs.molo.moloapp.model.ChatMessageHandler;
import gs.molo.moloapp.model.SelfManager;

final class AccountClickListener implements View.OnClickListener {
	
	final SettingsAccountActivity	activity;
	
	AccountClickListener(final SettingsAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.btn_ResetPassword:
				intent.setClass(activity.context, SettingsProfilePasswordActivity.class);
				// Request codes 1 to 4 let the results returned to activity.context be told apart;
				// resetting the password uses 2.
				activity.context.startActivityForResult(intent, 2);
				break;
			case R.id.btn_ResetImagePassword:
				intent.setClass(activity.context, RegistPassActivity.class);
				activity.context.startActivityForResult(intent, 3);
				break;
			case R.id.btn_ImagePassword:
				// The tag holds the lock's current state, so true means this click turns it off;
				// when off, the click opens the same pattern setup as the reset button, under the
				// same request code 3.
				if ((Boolean) activity.imagePasswordCheck.getTag()) {
					activity.setImagePasswordVisible(false);
					// Turning the image lock off stores an empty password both in preferences and
					// in memory (DataManager.pendingQrCode), so both must be cleared together.
					AppUtils.putPreference(activity.context, "MoloApp", "SCREEN_LOCK_PASSWORD", "", 4);
					OfflineService.instance.getAppModel();
					SelfManager.saveScreenLockPassword("");
				} else {
					intent.setClass(activity.context, RegistPassActivity.class);
					activity.context.startActivityForResult(intent, 3);
				}
				break;
			case R.id.btn_SetEmailAccount:
				// A null email is passed as an empty string, so the editor always gets text as its
				// starting value.
				intent.setClass(activity.context, EditEmailActivity.class).putExtra("isSelf", true).putExtra("moloid", activity.userInfo.getMoloid())
						.putExtra("originalData", activity.userInfo.email == null ? "" : activity.userInfo.email);
				activity.context.startActivityForResult(intent, 1);
				break;
			case R.id.btn_IDSetting:
				intent.setClass(activity.context, SettingsProfileIDActivity.class);
				activity.context.startActivityForResult(intent, 4);
				break;
			case R.id.btn_IDShowSetting:
				// With an empty public ID the click is ignored; offline, a disconnect toast is
				// shown and nothing is sent.
				if (!activity.userInfo.publicID.equals("")) {
					if (AppUtils.isNetworkAvailable(activity)) {
						activity.showProgress();
						// Progress shows before the request; a tag of true asks for the ID to be
						// hidden, and false asks for it to be shown.
						final boolean switchCheck = (Boolean) activity.showIdCheck.getTag();
						OfflineService.instance.getAppModel();
						ChatMessageHandler.contractImportAlarm.setPublicIdShown(!switchCheck);
					} else {
						activity.showToast(activity.getString(R.string.hint_Disconnect12));
					}
				}
				break;
			default:
				break;
		}
	}
}
