package molo.main.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a search group title row.
 */
final class GroupHolder {

	final ChatGroupAdapter adapter;

	TextView titleView;

	/**
	 * Arrow that follows the group's expanded flag.
	 */
	ImageView arrowView;

	GroupHolder(ChatGroupAdapter adapter) {
		this.adapter = adapter;
	}
}
