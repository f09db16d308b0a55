/*
 * Runs the street-address text search on a worker thread, fetching the PlaceSearch URL and
 * building an Address from each result. It keeps the results typed political, street_address or
 * route. It posts what 2 with the list to the owner's handler, or what 3 when the request or the
 * JSON fails.
 */
package molo.gui.utils;

import android.location.Address;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StreetAddressThread extends Thread{
	
			final PlaceSearch owner;
			
			StreetAddressThread(PlaceSearch place){
				super();
				owner = place;
			}
			
			private void sendError(Message msg){
				msg.what = 3;
				owner.handler.sendMessage(msg);
			}
			
			/**
			 * True once any type is political, street_address or route, as with ["route"] or
			 * ["locality","political"]. ["establishment"] and an empty array give false.
			 */
			private static boolean hasStreetType(JSONArray ary){
				boolean goodType = false;
				String type = "";
				try{
					for(int i = 0; i < ary.length(); i++){
						type = ary.get(i).toString();
						if(type.equals("political"))
							goodType = true;
						else if(type.equals("street_address"))
							goodType = true;
						else if(type.equals("route"))
							goodType = true;
					}
				}
				catch(JSONException jex){}
				return goodType;
			}
			
			@Override
			public final void run() {
				Looper.prepare();
				Message msg = new Message();
				// 2 marks obj as a List of Address for ResultHandler.
				msg.what = 2;
				String result = null;
				HttpGet request = new HttpGet(owner.url);
				request.addHeader("Referer", "https://google-developers.appspot.com/maps/documentation/javascript/examples/full/places-searchbox");
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(request);
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} catch (IOException e) {
					// result stays null, so the next block sends the error.
					msg.what = 3;
				}
				try {
					if(result == null){
						sendError(msg);
						return ;
					}
					JSONObject root = new JSONObject(result);
					JSONArray array = root.getJSONArray("results");
					if(array == null){
						sendError(msg);
						return ;
					}
					List addresses = new ArrayList();
					for(int i = 0; i < array.length(); i++){
						JSONObject current = array.getJSONObject(i);
						Address address = new Address(new Locale("zh-TW"));
						JSONObject geometry = current.getJSONObject("geometry");
						JSONObject loc = geometry.getJSONObject("location");
						// types, geometry.location, formatted_address and name are all required. A
						// missing one throws and fails the whole search, not just this entry.
						JSONArray types = current.getJSONArray("types");
						// The locality field carries the full formatted address, and the feature
						// name carries the place name.
						address.setLocality(current.getString("formatted_address"));
						address.setFeatureName(current.getString("name"));
						address.setLatitude(Double.valueOf(loc.getString("lat")));
				        address.setLongitude(Double.valueOf(loc.getString("lng")));
				        // Compared with LocalityThread, a ["country"] result is dropped by both,
				        // while ["country","political"] is kept here and dropped there.
				        if(hasStreetType(types))
				        	addresses.add(address);
					}
			        // An empty list is still what 2, so the caller gets onResult with no entries.
			        msg.obj = new Object[]{addresses};
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 3;
				}
				owner.handler.sendMessage(msg);
			}
			
}
