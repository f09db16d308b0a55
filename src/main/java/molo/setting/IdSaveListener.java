/*
 * Submits the chosen public ID. When online, it hides the status view, shows progress, posts
 * message 12008 carrying activity.idText to the data thread and then closes the dialog.
 */
package molo.setting;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import gs.molo.moloapp.messages.MessageFactory;

final class IdSaveListener implements View.OnClickListener {
	
	final SettingsProfileIDActivity	activity;
	
	IdSaveListener(final SettingsProfileIDActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// Offline, only a toast is shown and the dialog stays open, so the ID can be submitted
		// again.
		if (!AppUtils.isNetworkAvailable(activity.context)) {
			Toast.makeText(activity.context, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.statusView.setVisibility(View.INVISIBLE);
		activity.showProgress();
		Message msg = MessageFactory.create(12008, activity.idText);
		OfflineService.appModel.postToDataThread(msg);
		activity.dialog.dismiss();
	}
}
