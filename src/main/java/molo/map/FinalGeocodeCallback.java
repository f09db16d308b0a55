/*
 * Third and last step of a map place search: it gets the results of the nearby search started by
 * GeocodeCallback. With no results it hides the progress indicator and shows a short "can't find
 * position" toast; with any results it hands them to the map activity. It reaches the activity
 * through the chain of parent callbacks.
 */
package molo.map;

import android.widget.Toast;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.PlaceCallback;

final class FinalGeocodeCallback implements PlaceCallback 
{
	final GeocodeCallback parent;
	
	FinalGeocodeCallback(GeocodeCallback parent)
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
		parent.parent.owner.activity.hideProgress();
		Toast.makeText(parent.parent.owner.activity.self, OfflineService.instance.getString(R.string.string_cantfinadpos),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onMessage(String s)
	{
	}

	@Override
	public final void onResult(List list) 
	{
		// An empty nearby result ends the search chain here, so this branch and onFailure are the
		// only places in this step that hide the progress shown by SearchCallback.onStart.
		if(list.size() == 0)
		{
			parent.parent.owner.activity.hideProgress();
			Toast.makeText(parent.parent.owner.activity.self, OfflineService.instance.getString(R.string.string_cantfinadpos),
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			parent.parent.owner.activity.showSearchResults(list);
		}
	}
}
