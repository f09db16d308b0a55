package molo.unread;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;

/**
 * The unread marks of the main screen. Status i is the badge text of main tab i (0 friends and
 * the add-friend button, 2 games, 3 others); notice i is the mark of item i of the "other" grid
 * (0 add friend, 1 settings, 2 stickers, 3 news, 4 feedback, 5 count). The others tab shows how
 * many of those items have a mark.
 */
public final class UnreadTracker {
	/**
	 * The same number as NEWS, but it indexes status, not notices.
	 */
	private static final int OTHERS_TAB = 3;
	private static final int NEWS = 3;

	final OfflineService service;
	/**
	 * Five tab slots, all starting at "0", which means no mark. An index above 4 throws.
	 */
	private final String[] status = { "0", "0", "0", "0", "0" };
	/**
	 * Slot 5 is the count item. It is only ever "0" here, so it never adds to the tab.
	 */
	private final String[] notices = { "0", "0", "0", "0", "0", "0" };
	private int newsCount;

	public UnreadTracker(OfflineService service) {
		this.service = service;
	}

	public final String getStatus(int index) {
		return status[index];
	}

	public final String getStatusValue(int index) {
		return getStatus(index);
	}

	public final String getCount(int index) {
		return getStatus(index);
	}

	/**
	 * Sets the badge of the others tab, e.g. "0" once the user has opened it.
	 */
	public final void setStatus(String value) {
		// Kept only until the next refresh, which recounts this slot.
		status[OTHERS_TAB] = value;
	}

	public final void setNoticeText(String value) {
		setStatus(value);
	}

	public final String getNotice(int index) {
		return notices[index];
	}

	/**
	 * Stores the size of a list behind an "other" item (the news list for item 3) and updates the
	 * marks.
	 */
	public final void updateBadge(int index, int count) {
		// Counts for other items are dropped. Only the news count is stored.
		if (index == NEWS) {
			newsCount = count;
		}
		refresh();
	}

	/**
	 * Builds the marks again: new friends for the friends tab and the add-friend item, news not
	 * yet read (against the "NewsAlreadyRead" setting) for the news item, and the others tab from
	 * the items that have a mark.
	 */
	public final synchronized void refresh() {
		// The friends tab and the add-friend item show the same new-friend count.
		status[0] = String.valueOf(OfflineService.newFriendCount);
		notices[0] = status[0];
		// The number of news items already read, from the "MoloApp" preferences.
		int read = (Integer) AppUtils.getPreferenceByType(service, "MoloApp", "NewsAlreadyRead", 0, 2);
		// Clamped at 0. For example, 5 read of a 3-item list shows no mark rather than -2.
		notices[NEWS] = String.valueOf(Math.max(0, newsCount - read));
		int marked = 0;
		// Any text but "0" is one mark, whatever its number. For example, notices 2,0,0,4,0,0 give
		// the tab "2".
		for (String notice : notices) {
			if (!"0".equals(notice)) marked++;
		}
		status[OTHERS_TAB] = String.valueOf(marked);
	}
}
