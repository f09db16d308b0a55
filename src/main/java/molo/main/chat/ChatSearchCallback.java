/*
 * Receives room search results for ChatFragment and closes the loading dialog. It then either
 * shows the not-found panel or fills the expandable result list.
 */
package molo.main.chat;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import molo.callback.ResultCallback;

final class ChatSearchCallback implements ResultCallback
{
	final ChatFragment fragment;
	
	ChatSearchCallback(ChatFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onResult(Object list)
	{
		List data = (List)list;
		fragment.stopLoading();
		// The not-found panel is also shown when the input was cleared while the search ran, so
		// results for a cleared query never reach the adapter.
		if (data.size() == 0 || TextUtils.isEmpty(fragment.searchInput.getText()))
		{
			fragment.notFoundLayout.setVisibility(View.VISIBLE);
		}
		else
		{		
			fragment.searchAdapter.filterText = fragment.searchInput.getText().toString();
			
			fragment.searchAdapter.setGroups(data);
			// After the new groups are set, each group's expanded flag decides whether its row is
			// expanded or collapsed.
			for (int i = 0; i < fragment.searchAdapter.getGroupCount(); i++)
			{
				ChatGroup group = (ChatGroup) fragment.searchAdapter.getGroup(i);
				if (group.expanded)
				{
					fragment.searchList.expandGroup(i);
				}
				else
				{
					fragment.searchList.collapseGroup(i);
				}
			}
			fragment.searchList.setVisibility(View.VISIBLE);
			fragment.notFoundLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onDone()
	{
		fragment.stopLoading();
	}
}
