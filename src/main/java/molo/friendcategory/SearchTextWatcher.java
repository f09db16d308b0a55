/*
 * Drives friend search on the selection screen. Each text change shows or hides the clear button;
 * after the change, non-empty text posts a search message to the data thread with progress shown,
 * while empty text reloads the full friend list and shows the list again.
 */
package molo.friendcategory;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import gs.molo.moloapp.controller.service.FriendService;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

final class SearchTextWatcher implements TextWatcher {

	final FriendClassifyActivity activity;
	
	SearchTextWatcher(FriendClassifyActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		// Every edit that leaves text posts a new search, so typing posts one per keystroke.
		if (!TextUtils.isEmpty( activity.searchInput.getText() )) {
			activity.self.showProgress();
			FriendService friendService = activity.friendService;
			// Message type 10051 carries the whole current text.
			Message message = MessageFactory.createMessage(10051, activity.searchInput.getText().toString());
			OfflineService.appModel.postToDataThread(message);
		}
		else {
			FriendService friendService = activity.friendService;
			// Empty text, including when the clear or exit action sets it to "", reloads all
			// friends and hides the not-found message.
			FriendService.loadFriends();
			activity.notFoundView.setVisibility(View.GONE);
			activity.friendList.setVisibility(View.VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Runs before afterTextChanged for the same edit, so the clear button is updated first.
		if (!TextUtils.isEmpty( activity.searchInput.getText() )) {
			activity.clearPanel.setVisibility(View.VISIBLE);
		}
		else {
			activity.clearPanel.setVisibility(View.GONE);
		}
	}

}
