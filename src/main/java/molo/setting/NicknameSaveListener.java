/*
 * Validates and saves a nickname. The user's own name goes to the data thread as message 12001,
 * while a friend's name goes straight to the packet dispatcher.
 */
package molo.setting;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import gs.molo.moloapp.messages.MessageFactory;

final class NicknameSaveListener implements View.OnClickListener {
	
	final SettingsProfileFieldActivity	activity;
	
	NicknameSaveListener(final SettingsProfileFieldActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		if (!AppUtils.isNetworkAvailable(activity.context)) {
			Toast.makeText(activity.context, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
			return;
		}
		Message msg;
		// The trimmed text is what gets sent, so "  ab " is saved as "ab".
		final String name = activity.nameInput.getText().toString().trim();
		// An empty name is refused only when this comparison with the signed-in user's moloid
		// holds; an empty friend nickname passes on and is sent.
		if (name.length() <= 0 && activity.moloid == OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid()) {
			activity.showToast(activity.getString(R.string.least_One_Word));
			return;
		}
		// Any apostrophe is refused; checking the untrimmed text gives the same result, because
		// trimming removes only leading and trailing whitespace.
		if(activity.nameInput.getText().toString().contains("'")){
			activity.showToast(R.string.hint_Illegal_PersonNickname);
        	return;
		}
		activity.showProgress();
		// The keyboard is hidden only when a view has focus, since its window token is needed.
		if (activity.context.getCurrentFocus() != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (activity.isSelf) {
			msg = MessageFactory.create(12001, name);
			OfflineService.appModel.postToDataThread(msg);
		} else {
			OfflineService.instance.getAppModel();
			OfflineService.packetDispatcher.setFriendNickname(activity.moloid, name);
		}
	}
}
