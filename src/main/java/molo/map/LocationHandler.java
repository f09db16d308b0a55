/*
 * Runs location setup on the handler's thread, driven by message codes. Code 1 fetches the system
 * location manager into the tracker. Code 2 picks the best enabled low-power, coarse provider and
 * reports its last known fix to the tracker's callback. It then subscribes the tracker's listener
 * to further updates. Code 2 relies on the manager that code 1 stores.
 */
package molo.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

final class LocationHandler extends Handler 
{
	final LocationTracker tracker;
	
	LocationHandler(LocationTracker tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public final void handleMessage(Message msg) 
	{
		switch(msg.what)
		{
			case 1:
			{
				tracker.locationManager = (LocationManager) tracker.context.getSystemService(Context.LOCATION_SERVICE);
				break;
			}
			case 2:
			{
				try
				{
					Criteria provider = new Criteria();
					
					// Coarse accuracy, low power and allowed cost let network-based providers
					// qualify, not only GPS.
					provider.setAccuracy(Criteria.ACCURACY_COARSE);
		            provider.setAltitudeRequired(false);
		            provider.setBearingRequired(false);
		            provider.setCostAllowed(true);
		            provider.setPowerRequirement(Criteria.POWER_LOW);
		            
		            // The true flag limits the choice to enabled providers; if none matches,
		            // bestProvider is null and the next call throws, which the catch below
		            // absorbs.
		            String bestProvider = tracker.locationManager.getBestProvider(provider, true);
					Location newLocation = tracker.locationManager.getLastKnownLocation(bestProvider);
					
					// The last known fix can be null, for example on a provider with no cached
					// position, and it is passed on as is.
					tracker.locationCallback.onLocationUpdate(newLocation);
					// Asks for updates at most every 100 ms, with a minimum distance of 0, so even
					// tiny moves are reported.
					tracker.locationManager.requestLocationUpdates(bestProvider, 100L, 0, tracker.locationListener);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}
		}
	}
}
