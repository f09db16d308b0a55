/*
 * Dispatches clicks on the profile screen by view id. The name, signature and self-introduction
 * rows open an editor for the user's own moloid, passing the text currently shown as originalData.
 * The ID row opens the ID screen, and the show-ID switch posts the inverse of its tag when a
 * public ID exists and the network is up.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import gs.molo.moloapp.model.ChatMessageHandler;

/**
 * 點選事件
 */
final class ProfileClickListener implements View.OnClickListener {
	
	final SettingsProfileActivity	activity;
	
	ProfileClickListener(final SettingsProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {
			case R.id.btn_ChangeName:
				final Intent intent1 = new Intent(activity.activity, SettingsProfileFieldActivity.class).putExtra("isSelf", true)
						.putExtra("moloid", activity.userInfo.getMoloid()).putExtra("originalData", activity.nameButton.getText());
				// activity.activity is the screen used to launch. Request codes 4, 5 and 6 tell
				// the three edit results apart, and 3 is the ID screen.
				activity.activity.startActivityForResult(intent1, 4);
				break;
			case R.id.btn_PersonalSign:
				final Intent intent2 = new Intent(activity.activity, EditStatusActivity.class).putExtra("isSelf", true)
						.putExtra("moloid", activity.userInfo.getMoloid()).putExtra("originalData", activity.signButton.getText());
				activity.activity.startActivityForResult(intent2, 5);
				break;
			case R.id.btn_selfIntroduction:
				final Intent intent5 = new Intent(activity.activity, EditSelfIntroductionActivity.class).putExtra("isSelf", true)
						.putExtra("moloid", activity.userInfo.getMoloid()).putExtra("originalData", activity.introText.getText());
				activity.activity.startActivityForResult(intent5, 6);
				break;
			case R.id.btn_IDSetting:
				final Intent intent3 = new Intent(activity.activity, SettingsProfileIDActivity.class);
				activity.activity.startActivityForResult(intent3, 3);
				break;
			case R.id.btn_IDShowSetting:
				// Nothing happens for an empty public ID; offline, a disconnect toast is shown
				// instead of the request.
				if (!activity.userInfo.publicID.equals("")) {
					if (AppUtils.isNetworkAvailable(activity)) {
						activity.showProgress();
						// The Boolean tag holds the current shown state, so true asks for the ID
						// to be hidden.
						final boolean switchCheck = (Boolean) activity.showIdCheckBox.getTag();
						OfflineService.instance.getAppModel();
						ChatMessageHandler.contractImportAlarm.setPublicIdShown(!switchCheck);
					} else {
						Toast.makeText(activity.activity, activity.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
		}
	}
}
