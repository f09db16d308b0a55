/*
 * Reacts to edits in the find-by-ID search box. Non-empty text shows the clear control. Empty text
 * hides the clear control and the player and status layouts.
 */
package molo.addfriend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import molo.appc.R;

/** 搜索好友，输入框内容变化 */
final class UserIdTextWatcher implements TextWatcher {

	final AddFriendByUserIdActivity activity;

	UserIdTextWatcher(AddFriendByUserIdActivity a) {
		this.activity = a;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (activity.searchInput.getText().length() > 0) {
			activity.clearLayout.setVisibility(View.VISIBLE);
			activity.clearImage.setVisibility(View.VISIBLE);
		} else {
			// Clearing the box hides the player and status layouts, so a previous search result is
			// not left on screen.
			activity.clearLayout.setVisibility(View.GONE);
			activity.clearImage.setVisibility(View.INVISIBLE);
			activity.idInputLayout.setBackgroundResource(R.drawable.et_public_search_gray);
			activity.playerLayout.setVisibility(View.INVISIBLE);
			activity.statusLayout.setVisibility(View.INVISIBLE);
		}
		// The gray background is applied in both branches, so any other background on this layout
		// is replaced on every edit.
		activity.idInputLayout.setBackgroundResource(R.drawable.et_public_search_gray);
	}

}
