/*
 * Handles a click on a row of the blocked-friend list. It reads the friend's moloid from the view
 * tag and, when online, posts message 10009 carrying that single id to the data thread.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import java.util.Arrays;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import gs.molo.moloapp.messages.MessageFactory;

final class BlockFriendClickListener implements View.OnClickListener {

	final BlockedFriendAdapter adapter;

	BlockFriendClickListener(final BlockedFriendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
		// String.valueOf turns a missing tag into the text "null", so each row must carry its
		// moloid as its tag.
		final String moloid = String.valueOf(view.getTag());
		SettingsBlockFriendActivity activity = adapter.activity;
		// Offline clicks stop here, before the progress indicator appears.
		if (!AppUtils.isNetworkAvailable(activity.context)) {
			activity.showToast(R.string.hint_NoInterNet);
			return;
		}
		activity.showProgress();
		Message msg = MessageFactory.create(10009, Arrays.asList(new String[] { moloid }));
		OfflineService.appModel.postToDataThread(msg);
	}
}
