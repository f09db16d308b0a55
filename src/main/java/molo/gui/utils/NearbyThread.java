/*
 * Runs the nearby keyword search on a worker thread and fetches the PlaceSearch URL. Each result
 * that has a vicinity becomes an Address with the vicinity as locality, the name as feature name,
 * and its coordinates. It posts what 2 with the list, or what 3 when the request or the JSON
 * fails.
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

final class NearbyThread extends Thread{
	
			final PlaceSearch owner;
			
			NearbyThread(PlaceSearch place){
				super();
				owner = place;
			}
			
			private void sendError(Message msg){
				msg.what = 3;
				owner.handler.sendMessage(msg);
			}
			
			@Override
			public final void run() {
				Looper.prepare();
				Message msg = new Message();
				// 2 tells ResultHandler that obj holds a List of Address.
				msg.what = 2;
				String result = null;
				HttpGet request = new HttpGet(owner.url);
				request.addHeader("Referer", "https://google-developers.appspot.com/maps/documentation/javascript/examples/full/places-searchbox");
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(request);
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} catch (IOException e) {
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
						// vicinity is optional; an entry without it is built but not added.
						if(current.has("vicinity"))
							address.setLocality(current.getString("vicinity"));
						// name and geometry.location lat and lng are required, and a missing one
						// throws and fails the whole search.
						address.setFeatureName(current.getString("name"));
						address.setLatitude(Double.valueOf(loc.getString("lat")));
				        address.setLongitude(Double.valueOf(loc.getString("lng")));
				        if(current.has("vicinity"))
				        	addresses.add(address);
					}
			        // The list keeps the response order, and the nearby URL asks for
			        // rankby=distance.
			        msg.obj = new Object[]{addresses};
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 3;
				}
				owner.handler.sendMessage(msg);
			}
			
}
