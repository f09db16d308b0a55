/*
 * Drives the per-tab search. Each edit swaps between the search icon and the clear button. After
 * the edit, a non-empty query shows progress and starts the ContactSearcher search that matches
 * the fragment's mode, while an empty query restores the full room list.
 */
package molo.chatTransfered;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import gs.molo.moloapp.controller.search.ContactSearcher;

final class SearchTextWatcher implements TextWatcher{
	final TransferListFragment fragment;

	SearchTextWatcher(TransferListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(this.fragment.searchInput.getText())){
			this.fragment.activity2.showProgress();
			String str = this.fragment.searchInput.getText().toString();
			// Modes 0 and 1 report through friendCallback and mode 2 through chatCallback; either
			// one hides the progress indicator when results arrive.
			switch (this.fragment.mode) {
				default:
					break;
				case 0:
					ContactSearcher.searchFriends(str, this.fragment.friendCallback);
					break;
				case 1:
					ContactSearcher.searchGroups(str, this.fragment.friendCallback);
					break;
				case 2:
					ContactSearcher.searchChats(str, this.fragment.chatCallback);
					break;
			}
		}else{
			this.fragment.adapter.setItems(this.fragment.rooms);
			this.fragment.emptyView.setVisibility(View.GONE);
			this.fragment.listView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,int after){}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,int count) {
		if (!TextUtils.isEmpty(this.fragment.searchInput.getText())){
			this.fragment.searchIcon.setVisibility(View.GONE);
			this.fragment.clearButton.setVisibility(View.VISIBLE);
		}else{
			this.fragment.searchIcon.setVisibility(View.VISIBLE);
			this.fragment.clearButton.setVisibility(View.GONE);
		}
	}
}
