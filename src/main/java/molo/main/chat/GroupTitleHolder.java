package molo.main.chat;

import android.widget.TextView;

/**
 * Views of the message search result title row.
 */
final class GroupTitleHolder {

	/**
	 * Adapter that owns the title row.
	 */
	final ChatSearchAdapter adapter;

	TextView titleView;

	GroupTitleHolder(ChatSearchAdapter adapter) {
		this.adapter = adapter;
	}
}
