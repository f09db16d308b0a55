/*
 * Runnable that AppUtils.sendPostAsync runs on its own thread. It sends one POST with no body to
 * the address ServerAddress.http builds from url, using a new DefaultHttpClient. Every exception
 * is caught inside run, so nothing reaches the thread or the caller.
 */
package molo.a.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import gs.molo.moloapp.communication.ServerAddress;

final class PostRequestTask implements Runnable {
	final String url;

	PostRequestTask(String url) {
		this.url = url;
	}

	public final void run() {
		try {
			HttpPost post = new HttpPost(ServerAddress.http(url));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(post);
			HttpEntity resEntity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
		}
		catch (Exception e) {
		}
	}
}
