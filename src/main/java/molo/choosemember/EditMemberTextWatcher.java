/*
 * Drives the editor's search from the text field. A non-empty field posts its text to the data
 * thread as a search request on every change; an empty one leaves search mode and hides the
 * keyboard.
 */
package molo.choosemember;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

/**文字输入响应 */
final class EditMemberTextWatcher implements TextWatcher {
	final EditMemberActivity activity;
	
	EditMemberTextWatcher(EditMemberActivity a) {
		activity=a;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// 搜索请求
		if (TextUtils.isEmpty(activity.searchEdit.getText()
				.toString())) {
			// Leaving search mode needs no request; the adapter just redraws with searchMode off.
			activity.adapter.searchMode = false;
			activity.cancelSearchButton
					.setVisibility(View.GONE);
			activity.adapter.notifyDataSetChanged();
			// The keyboard step runs last, so if it throws, the search state has already been
			// reset.
			try {
				((InputMethodManager) activity.thisActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								activity.thisActivity
										.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception ex) {
				// 无焦点控件时忽略
			}
		} else {
			// Each change sends a new request with the whole current text, not just the edit.
			Message msg = MessageFactory
					.createMessageWithData(10002,
							activity.searchEdit.getText()
									.toString());
			OfflineService.appModel.postToDataThread(msg);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

}
