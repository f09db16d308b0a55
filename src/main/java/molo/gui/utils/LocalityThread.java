/*
 * Runs the establishment text search on a worker thread, fetching the PlaceSearch URL and building
 * an Address from each result. It keeps only results whose types include none of country,
 * political, street_address or route. It posts what 2 with that list to the owner's handler, or
 * what 3 when the request or the JSON fails.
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

final class LocalityThread extends Thread{
	
			final PlaceSearch owner;
			
			LocalityThread(PlaceSearch place){
				super();
				owner = place;
			}
			
			private void sendError(Message msg){
				msg.what = 3;
				owner.handler.sendMessage(msg);
			}
			
			/**
			 * True only when none of the four types appears, so an empty types array counts as not
			 * an address. Example: ["restaurant","establishment"] gives true, while ["route"]
			 * gives false.
			 */
			private static boolean isNotAddress(JSONArray ary){
				boolean notAddress = true;
				String type = "";
				try{
					for(int i = 0; i < ary.length(); i++){
						type = ary.get(i).toString();
						if(type.equals("country"))
							notAddress = false;
						else if(type.equals("political"))
							notAddress = false;
						else if(type.equals("street_address"))
							notAddress = false;
						else if(type.equals("route"))
							notAddress = false;
					}
				}
				catch(JSONException jex){}
				return notAddress;
			}
			
			@Override
			public final void run() {
				Looper.prepare();
				Message msg = new Message();
				msg.what = 2;
				String result = null;
				HttpGet request = new HttpGet(owner.url);
				request.addHeader("Referer", "https://google-developers.appspot.com/maps/documentation/javascript/examples/full/places-searchbox");
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(request);
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} catch (IOException e) {
					// result stays null, so the next block turns this into sendError.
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
						// Each Address gets this fixed Locale, whatever the device locale is.
						Address address = new Address(new Locale("zh-TW"));
						// A missing geometry, location, types, formatted_address or name throws
						// JSONException, which fails the whole search rather than skipping the
						// entry.
						JSONObject geometry = current.getJSONObject("geometry");
						JSONObject loc = geometry.getJSONObject("location");
						JSONArray types = current.getJSONArray("types");
						// The locality field carries the full formatted address, and the feature
						// name carries the place name.
						address.setLocality(current.getString("formatted_address"));
						address.setFeatureName(current.getString("name"));
						address.setLatitude(Double.valueOf(loc.getString("lat")));
				        address.setLongitude(Double.valueOf(loc.getString("lng")));
				        // The filter runs after the Address is built, so even a rejected entry
				        // must be complete to avoid the JSONException.
				        if(isNotAddress(types)){
				        	addresses.add(address);
				        }
					}
			        // An empty list still goes out as what 2, so the callback gets onResult with
			        // no entries rather than onFailure.
			        msg.obj = new Object[]{addresses};
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 3;
				}
				owner.handler.sendMessage(msg);
			}
			
}
