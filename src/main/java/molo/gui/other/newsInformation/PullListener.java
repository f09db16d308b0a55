package molo.gui.other.newsInformation;

/**
 * Hears the pulls of a PullToRefreshLayout: pulled down past the header to refresh, pulled up past
 * the footer to load more.
 */
public interface PullListener {
	/**
	 * Pulled down past the header; CloseUpHandler later settles the header back.
	 */
	void onRefresh();

	void onLoadMore();
}
