/*
 * Builds request URLs for four lookups and runs each on a fresh thread: reverse geocode, nearby
 * keyword search, street-address text search and establishment text search. Each public search
 * stores its URL and callback in fields and calls onStart. It then starts a worker that reads url
 * from this object and posts a Message to handler, which ResultHandler turns into a call on the
 * stored callback. Each call overwrites the shared url and listener fields, so a reply reaches
 * whichever callback is current when it arrives.
 */
package molo.gui.utils;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import gs.molo.moloapp.communication.ServerAddress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * handler comes from the no-argument Handler constructor, so it binds to the Looper of the thread
 * that builds this object. That thread must have a Looper, and the callbacks run on it.
 */
public final class PlaceSearch{

	
	/**
	 * Search Handler
	 */
	final Handler handler = new ResultHandler(this);
	
	/**
	 * Geocode Thread
	 */
	Thread geocodeThread = new GeocodeThread(this);
	
	/**
	 * Nearby Search Thread
	 */
	Thread nearbyThread = new NearbyThread(this);
	
	/**
	 * Text Search Thread (Address)
	 */
	Thread textThread = new StreetAddressThread(this);
	
	/**
	 * Text Search Thread (Locality)
	 */
	Thread establishmentThread = new LocalityThread(this);
	
	/**
	 * Place Search Listener
	 */
	PlaceCallback listener;

	/**
	 * URL
	 */
	String url = "";
	
	/**
	 * coord format
	 */
	DecimalFormat coordFormat = new DecimalFormat("#.#######");
	
	/**
     * Constructor
     */
    public PlaceSearch(){
    }
	
    /**
     * URL-encodes a query value
     * @param text
     */
    private static String encode(String text){
    	try {
    		// Spaces become + and non-ASCII text becomes UTF-8 percent escapes, so "coffee shop"
    		// gives "coffee+shop". A null keyword becomes the text "null" through String.valueOf.
    		return URLEncoder.encode(String.valueOf(text), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return String.valueOf(text);
    	}
    }
	
    /**
     * Start Reverse Geocode
     * @param loc
     */
	public final void reverseGeocode(LatLng loc, PlaceCallback callback){
		// Coordinates are joined as Java double text, so 25.03 and 121.56 give
		// latlng=25.03,121.56. The language value joins the default locale's language and country,
		// so zh and TW give zh-TW, and an empty country gives "en-".
		url = ServerAddress.http("https://maps.google.com/maps/api/geocode/json?latlng=")+loc.latitude+
        		","+loc.longitude+"&sensor=true"+
        		"&language="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry()+
        		"&key=YOUR_GEOCODING_API_KEY";
		listener = callback;
		// onStart runs on the caller's thread before the worker starts, so it comes before any
		// result callback.
		listener.onStart();
		// The worker field serves only as a Runnable: wrapping it in a new Thread runs its run()
		// on a fresh thread each call, so one instance can serve repeated searches.
		new Thread(geocodeThread).start();
	}
	
	/**
	 * Start Nearby Search
	 * @param keyword
	 * @param loc
	 */
	public final void searchNearby(String keyword, LatLng loc, PlaceCallback callback){
		String key = "keyword="+encode(keyword);
		String location = "&location="+loc.latitude+","+loc.longitude;
		String lang = "&language="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
		// rankby=distance orders results by distance, and this URL carries no radius.
		url = ServerAddress.http("https://maps.googleapis.com/maps/api/place/nearbysearch/json?")+
					  key+
					  location+"&rankby=distance"+
					  lang+
					  "&key=YOUR_PLACES_API_KEY";
		listener = callback;
		listener.onStart();
		new Thread(nearbyThread).start();
	}
	
	/**
	 * Find Street Address
	 * @param keyword => search text
	 * @param callback => listener
	 * @param loc => current location, get 50000 meters from here
	 */
	public final void searchText(String keyword, PlaceCallback callback, LatLng loc){
		String key = "query="+encode(keyword);
		// Only this parameter differs from searchEstablishments, and StreetAddressThread then
		// keeps political, street_address and route results.
		String postKey = "&types=street_address";
		String location = "&location="+loc.latitude+","+loc.longitude;
		// 50000 meters, a 50 km circle around loc.
		String radius = "&radius=50000";
		String lang = "&language="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
		url = ServerAddress.http("https://maps.googleapis.com/maps/api/place/textsearch/json?")+
					  key+
					  postKey+
					  location+
					  radius+
					  lang+
					  "&key=YOUR_PLACES_API_KEY";
		listener = callback;
		listener.onStart();
		new Thread(textThread).start();
	}
	
	public final void searchEstablishments(String keyword, PlaceCallback callback, LatLng loc){
		String key = "query="+encode(keyword);
		// Results go to LocalityThread, which drops entries typed country, political,
		// street_address or route.
		String postKey = "&types=establishment";
		String location = "&location="+loc.latitude+","+loc.longitude;
		String radius = "&radius=50000";
		String lang = "&language="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
		url = ServerAddress.http("https://maps.googleapis.com/maps/api/place/textsearch/json?")+
					  key+
					  postKey+
					  location+
					  radius+
					  lang+
					  "&key=YOUR_PLACES_API_KEY";
		listener = callback;
		listener.onStart();
		new Thread(establishmentThread).start();
	}
	

	/**
	 * Looks a typed address up around loc (searchText).
	 */
	public final void geocodeQuery(String address, PlaceCallback callback, LatLng loc){
		searchText(address, callback, loc);
	}

	/**
	 * Looks places matching keyword up near loc, nearest first (searchNearby).
	 */
	public final void searchNear(String keyword, LatLng loc, PlaceCallback callback){
		searchNearby(keyword, loc, callback);
	}
}
