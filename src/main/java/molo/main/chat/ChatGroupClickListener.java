package molo.main.chat;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expands or collapses a search group and keeps the group's own expanded flag, which the title
 * arrow and later result updates follow.
 */
final class ChatGroupClickListener implements ExpandableListView.OnGroupClickListener {

	/**
	 * Fragment whose searchAdapter holds the groups; the listener toggles the group found there by
	 * position.
	 */
	final ChatFragment fragment;

	ChatGroupClickListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		ChatGroup group = (ChatGroup) this.fragment.searchAdapter.getGroup(groupPosition);
		// The flag flips first so the expand call and the redraw below both see the new state.
		group.expanded = !group.expanded;
		if (group.expanded) {
			parent.expandGroup(groupPosition);
		} else {
			parent.collapseGroup(groupPosition);
		}
		this.fragment.searchAdapter.notifyDataSetChanged();
		// Returning true tells the list the click is handled, so it does not toggle the group a
		// second time.
		return true;
	}
}
