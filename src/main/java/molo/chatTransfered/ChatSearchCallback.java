/*
 * Receives chat search results for a TransferListFragment and hides the activity's progress
 * indicator. It then shows the matches in the list, or shows the empty view when none came back.
 */
package molo.chatTransfered;

import android.view.View;

import java.util.List;

import molo.callback.ResultCallback;

final class ChatSearchCallback implements ResultCallback{
	final TransferListFragment fragment;

	ChatSearchCallback(TransferListFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onDone(){}

	@Override
	public final void onResult(Object obj){
		List localList = (List)obj;
		this.fragment.activity2.hideProgress();
		// On an empty result the adapter keeps its previous items; only the list is hidden behind
		// the empty view.
		if (localList.size() > 0){
			this.fragment.adapter.setItems(localList);
			this.fragment.emptyView.setVisibility(View.GONE);
			this.fragment.listView.setVisibility(View.VISIBLE);
		}else{
			this.fragment.listView.setVisibility(View.GONE);
			this.fragment.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
