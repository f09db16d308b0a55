/*
 * Receives friend or group search results for a TransferListFragment and hides the progress
 * indicator the search watcher showed. It then shows either the matches or the empty view.
 */
package molo.chatTransfered;

import android.view.View;

import java.util.List;

import molo.callback.ResultCallback;

final class FriendSearchCallback implements ResultCallback{
	final TransferListFragment fragment;

	FriendSearchCallback(TransferListFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onDone(){}
	@Override
	public final void onResult(Object paramObject){
		List localList = (List)paramObject;
		this.fragment.activity2.hideProgress();
		// An empty result leaves the old items in the adapter and only swaps which view is
		// visible.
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
