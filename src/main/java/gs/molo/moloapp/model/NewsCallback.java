/*
 * HTTP callback for one news request made by NewsModel. On success it parses the JSON response and
 * merges the items into the owning model's newsList, as chosen by sinceTime and requestType. It
 * then dispatches the raw response and may update badge 3. On error it dispatches 2004.
 */
package gs.molo.moloapp.model;

import android.content.Context;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;

final class NewsCallback extends HttpCallback {
	final NewsModel newsModel;
	final long sinceTime;
	final int requestType;

	NewsCallback(NewsModel newsModel, long sinceTime, int requestType) {

		this.newsModel = newsModel;
		this.sinceTime = sinceTime;
		this.requestType = requestType;
	}

	@Override
	public final void onError(int errorCode) {
		DataManager.dispatchMessage(MessageFactory.create(2004));
	}

	@Override
	public final void onSuccess(String response) {
		int messageType;
		Object[] params;

		// A sinceTime of 0 replaces newsList (2001). Otherwise requestType 0 appends the new items
		// after the old ones (2003), and any other requestType puts the new items first, followed
		// by the old ones (2002).
		if (sinceTime != 0L) {
			if (requestType == 0) {
				newsModel.newsList.addAll(NewsModel.parseNews(response));
				messageType = 2003;
				params = new Object[] { response };
			} else {
				newsModel.pendingNews = NewsModel.parseNews(response);
				// pendingNews becomes the merged list and is then assigned to newsList, so both
				// fields refer to the same list afterwards.
				newsModel.pendingNews.addAll(newsModel.newsList);
				newsModel.newsList = newsModel.pendingNews;
				messageType = 2002;
				params = new Object[] { response };
			}

		} else {
			newsModel.newsList = NewsModel.parseNews(response);
			messageType = 2001;
			params = new Object[] { response };
		}
		DataManager.dispatchMessage(MessageFactory.create(messageType, params));
		NewsModel newsModel = this.newsModel;
		Context context = OfflineService.instance.getApplicationContext();
		// Threshold read from preferences with a default of 0, so when no value is stored the
		// badge is updated on every success.
		int requiredSize = ((Integer) (AppUtils
				.getPreferenceByType(context, "MoloApp",
						"NewsInfomationSize", Integer.valueOf(0), 2)))
				.intValue();
		if (requiredSize <= newsModel.newsList.size()) {
			OfflineService.getAppModel().unreadTracker.updateBadge(
					3, newsModel.newsList.size());
		}
	}
}
