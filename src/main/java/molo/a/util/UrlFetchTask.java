/*
 * Runnable that AppUtils.fetchUrlAsync starts on a new thread. It GETs url with a client from
 * HttpClientFactory and sends one Message to replyHandler, so the reply is handled on that
 * handler's thread. what = 0 carries the body string in obj; what = 1 marks any failure and leaves
 * obj null.
 */
package molo.a.util;

import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.messages.HttpClientFactory;

import java.util.concurrent.TimeUnit;

final class UrlFetchTask implements Runnable {
	final String url;
	final Handler replyHandler;
	
	UrlFetchTask(String url, Handler handler) {
		this.url = url;
		replyHandler = handler;
	}
	  
	public final void run() {
		Message msg = new Message();
		try {
			OkHttpClient client = HttpClientFactory.createClient();
			// Both timeouts are 10 seconds and are set on the client from the factory.
			client.setConnectTimeout(10, TimeUnit.SECONDS);
			client.setReadTimeout(10, TimeUnit.SECONDS);

			Request request = new Request.Builder().url(url).build();
			Response response = client.newCall(request).execute();
			// A status other than 200 is reported with what = 1, the same as an exception.
			if (response.code() == 200){
				msg.what = 0;	//請求成功
				// The body is read fully on this background thread, so the handler receives plain
				// text.
				msg.obj = response.body().string();
			} else {
				msg.what = 1;
			}
			replyHandler.sendMessage(msg);
		}
		catch (Exception e) {
			msg.what = 1;
			replyHandler.sendMessage(msg);
		}
	}
}
