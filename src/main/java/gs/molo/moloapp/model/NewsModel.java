/*
 * Holds the parsed news list and starts news fetches. handleMessage unpacks a request into
 * sinceTime, locale and requestType. fetchNews issues a GET through OfflineService.requestManager
 * with a NewsCallback, and that callback later fills newsList using parseNews.
 */
package gs.molo.moloapp.model;

import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import molo.data.news.NewsItem;
import molo.appc.OfflineService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsModel extends BaseModel {
	/**
	 * Replaced or extended by NewsCallback on each successful fetch.
	 */
	public ArrayList newsList = new ArrayList();
	/**
	 * Scratch list that NewsCallback uses to build the result when new items are put first.
	 */
	ArrayList pendingNews = new ArrayList();
	DataManager modelHub;

	/**
	 * 创建新闻控制器
	 * 
	 * @param modelHub
	 *            数据管理器
	 */
	public NewsModel(DataManager modelHub) {

		super(modelHub);
		this.modelHub = modelHub;
	}

	/**
	 * 解析json数据
	 * 
	 * @param json
	 *            新闻数据(json格式)
	 */

	public static ArrayList parseNews(String json) {
		ArrayList newsItems = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				NewsItem newsItem = new NewsItem();
				newsItem.setContent(jsonObject.getString("content"));
				newsItem.setId(jsonObject.getString("id"));
				newsItem.setPublishDate(jsonObject.getString("publishDate"));
				newsItem.setTitle(jsonObject.getString("title"));
				newsItems.add(newsItem);
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.toString());
		}
		return newsItems;
	}

	/**
	 * Only the locale goes into the URL. sinceTime and requestType travel in the callback and
	 * decide only how the response is merged.
	 */
	private void fetchNews(long sinceTime, String locale, int requestType) {

		String url = "http://appnews.example:8080/news/QueryForMobile?local="
				+ String.valueOf(locale);
		OfflineService.requestManager.get(new NewsCallback(this, sinceTime,
				requestType), url);
	}

	/**
	 * 
	 * 处理新闻相关请求
	 * 
	 * @param msg
	 *            新闻请求
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Every case expects params laid out as {sinceTime, locale, int, requestType}.
		Object[] params = (Object[]) msg.obj;

		switch (msg.what) {
		case 2001: {
			// Case 2001 takes sinceTime from an Integer, while cases 2002 and 2003 take it from a
			// Long. A sender that boxes it the other way gets a ClassCastException.
			long sinceTime = ((Integer) params[0]).intValue();
			String local = (String) params[1];
			((Integer) params[2]).intValue();
			int requestType = ((Integer) params[3]).intValue();
			fetchNews(sinceTime, local, requestType);
			break;
		}

		case 2002:
			long sinceTime = ((Long) params[0]).longValue();
			String local = (String) params[1];
			((Integer) params[2]).intValue();
			int requestType = ((Integer) params[3]).intValue();
			fetchNews(sinceTime, local, requestType);
			break;

		case 2003:
			// These variables were declared in case 2002 and share the switch scope, so case 2003
			// has to assign them again before use.
			sinceTime = ((Long) params[0]).longValue();
			local = (String) params[1];
			((Integer) params[2]).intValue();
			requestType = ((Integer) params[3]).intValue();
			fetchNews(sinceTime, local, requestType);
			break;
		}
	}
}
