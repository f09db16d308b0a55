/*
 * Fetches the reverse-geocode URL held by its PlaceSearch on a worker thread and reports through a
 * single Message to the owner's handler. The message carries what 1 and the first result's
 * formatted_address, or what 3 with a null obj on failure.
 */
package molo.gui.utils;

import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GeocodeThread extends Thread{

			final PlaceSearch owner;
			
			GeocodeThread(PlaceSearch place){
				super();
				owner = place;
			}
			
			/**
			 * Send Error
			 * @param msg
			 */
			private void sendError(Message msg){
				msg.what = 3;
				owner.handler.sendMessage(msg);
			}
			
			@Override
			public final void run() {
				Looper.prepare();
				Message msg = new Message();
				// 1 tells ResultHandler that obj holds a single address string.
				msg.what = 1;
				String result = null;
				HttpGet request = new HttpGet(owner.url);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(request);
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} catch (IOException e) {
					// Only marks the failure; result stays null, so the next block sends the
					// error.
					msg.what = 3;
				}
				try {
					if(result == null){
						sendError(msg);
						return ;
					}
					// Expected shape is {"results":[{"formatted_address":...}, ...]}, and only the
					// first entry is read.
					JSONObject root = new JSONObject(result);
					JSONArray array = root.getJSONArray("results");
					if(array == null){
						sendError(msg);
						return ;
					}
					// With zero results this throws JSONException, so the search ends as a
					// failure.
					JSONObject first = array.getJSONObject(0);
			        if(first == null){
			        	sendError(msg);
						return ;
			        }
			        String formatted_address =first.getString("formatted_address");
			        // Wrapped in an array because ResultHandler reads obj as Object[] and treats a
			        // null obj as failure.
			        msg.obj = new Object[]{formatted_address};
				} catch (JSONException e) {
					e.printStackTrace();
					// obj is still null here, so ResultHandler reports failure even apart from the
					// code.
					msg.what = 3;
				}
				owner.handler.sendMessage(msg);
			}
			
}
