/*
 * Turns pull gestures into data-thread requests. A pull-down sends code 2002 keyed by the first
 * item's id, and a pull-up sends code 2003 keyed by the last item's id; both carry the country
 * name string and the shared page size.
 */
package molo.gui.other.newsInformation;

import android.os.Message;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.data.news.NewsItem;

final class NewsPullListener implements PullListener {
	final NewInformationActivity activity;
	
	NewsPullListener(NewInformationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefresh() {
		// Long.decode accepts decimal, 0x hex or leading-zero octal ids. get(0) needs a non-empty
		// list, and PullableListView refuses to begin a pull when the list shows no rows.
		Message message = MessageFactory.create(2002, Long.decode(((NewsItem) activity.newsData.newsList.get(0)).getId()), OfflineService.instance.getString(R.string.string_country_name), NewInformationActivity.pageSize, 1);
		OfflineService.appModel.postToDataThread(message);
	}

	@Override
	public final void onLoadMore() {
		Message message = MessageFactory.create(2003, Long.decode(((NewsItem) activity.newsData.newsList.get(activity.newsData.newsList.size() - 1)).getId()), OfflineService.instance.getString(R.string.string_country_name), NewInformationActivity.pageSize, 0);
		OfflineService.appModel.postToDataThread(message);
	}
}
