package molo.a.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.messages.HttpClientFactory;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Asks the news server, on the calling thread, how many news items there are for a locale.
 */
public final class NewsCountFetcher {

	/**
	 * The number of items in the news list for locale; 0 when the list can't be had.
	 */
	public static int fetchNewsCount(String locale, String sinceId) {
		try {
			OkHttpClient client = HttpClientFactory.createClient();
			// Each timeout is 10 seconds, so the blocking execute() ends even on a dead network.
			// It must not run on the main thread.
			client.setConnectTimeout(10, TimeUnit.SECONDS);
			client.setReadTimeout(10, TimeUnit.SECONDS);
			String url = "http://appnews.example:8080/news/QueryForMobile?local=" + locale;
			if (sinceId != null && sinceId.length() > 0) url += "&since=" + sinceId;
			Response response = client.newCall(new Request.Builder().url(url).build()).execute();
			// A failed request and an empty list both give 0.
			if (response.code() != 200) return 0;
			// A body that is not a JSON array throws and ends in the 0 below.
			return new JSONArray(response.body().string()).length();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
