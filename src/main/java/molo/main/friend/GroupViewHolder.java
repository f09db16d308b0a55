package molo.main.friend;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a contact group title row.
 */
final class GroupViewHolder {

	/**
	 * Adapter that owns the title row.
	 */
	final FriendListAdapter adapter;

	ImageView arrow;

	TextView title;

	GroupViewHolder(FriendListAdapter adapter) {
		this.adapter = adapter;
	}
}
