/*
 * First step of a map place search for a typed query. onStart shows the progress indicator for the
 * whole chain. Any non-empty result goes straight to the activity. An empty result starts an
 * establishment search around the activity's current position, with the follow-up handled by
 * GeocodeCallback, which keeps this object to reach the query and activity.
 */
package molo.map;

import android.widget.Toast;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.PlaceCallback;

final class SearchCallback implements PlaceCallback
{
	final SearchEditorListener owner;
	/**
	 * Kept so the later establishment and nearby searches reuse the same text.
	 */
	final String query;
	
	SearchCallback(SearchEditorListener owner, String query)
	{
		this.owner = owner;
		this.query = query;
	}

	@Override
	public final void onStart() 
	{
		owner.activity.showProgress();
	}

	@Override
	public final void onFailure() 
	{
		owner.activity.hideProgress();
		
		Toast.makeText(owner.activity.self, OfflineService.instance.getString(R.string.string_cantfinadpos),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onMessage(String s)
	{
	}

	@Override
	public final void onResult(List list) 
	{		
		// Zero results do not end the search; the query is retried as an establishment search, and
		// progress stays visible until a later step ends.
		if(list.size() == 0) //Search Address
		{
			owner.activity.shareHelper.searchEstablishments(query, new GeocodeCallback(this),
					owner.activity.currentLatLng);
		}
		else if(list.size() == 1)
		{
			owner.activity.showSearchResults(list);
		}
		else
		{
			owner.activity.showSearchResults(list);
		}
	}
}
