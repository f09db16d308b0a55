/*
 * Second step of a map place search: it gets the establishment results that SearchCallback
 * requests when the first search finds nothing. A single match is shown at once. Zero or several
 * matches lead to a final nearby search of the same query, handled by FinalGeocodeCallback.
 * Failure hides progress and shows a toast.
 */
package molo.map;

import android.location.Address;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.PlaceCallback;

final class GeocodeCallback implements PlaceCallback
{
	final SearchCallback parent;
	
	GeocodeCallback(SearchCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onStart() 
	{
	}

	@Override
	public final void onFailure() 
	{
		parent.owner.activity.hideProgress();
		Toast.makeText(parent.owner.activity.self, OfflineService.instance.getString(R.string.string_cantfinadpos),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onMessage(String s)
	{
	}

	@Override
	public final void onResult(List list) 
	{
		// Example: with 3 addresses the search centre moves to the first one; with 0 the
		// activity's existing currentLatLng is used unchanged.
		if(list.size() > 0)
		{
			if(list.size() == 1)
			{
				parent.owner.activity.showSearchResults(list);
				return;
			}
			else // several matches: search around the first one
			{
				Address addr = (Address) list.get(0);
				LatLng point = new LatLng(addr.getLatitude(), addr.getLongitude());
				
				// This overwrites the activity's shared current position, not just a local value,
				// so later searches and map code see the first match's coordinates.
				parent.owner.activity.currentLatLng = point;
			}
		}
		
		// This runs for every result size except a single match, which is shown directly above.
		parent.owner.activity.shareHelper.searchNearby(parent.query, parent.owner.activity.currentLatLng,
				new FinalGeocodeCallback(this));
	}
}
