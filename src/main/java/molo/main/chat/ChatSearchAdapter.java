/*
 * Shows chat search results as one expandable group. Its header states how many messages matched
 * and the search key, and each child is one matched message from the activity's roomList. A
 * child's row turns a message into a MessageInfo with MessageParser and shows the name, avatar,
 * highlighted text and time. Each child row's tap goes to SearchResultClickListener, which uses
 * the MessageInfo stored in the row's holder.
 */
package molo.main.chat;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.NetworkImageView;

import molo.a.util.EmoticonParser;
import molo.appc.R;
import molo.chat.MessageParser;

final class ChatSearchAdapter extends BaseExpandableListAdapter {

	final ChatSearchActivity activity;
	View.OnClickListener itemClickListener = new SearchResultClickListener(this);
	
	public ChatSearchAdapter(ChatSearchActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public Object getChild(int groupIdx, int childIdx) {
		// There is only one group, so the group index is ignored and children map straight onto
		// roomList.
		return this.activity.roomList.get(childIdx);
	}

	@Override
	public long getChildId(int groupIdx, int childIdx) {
		return childIdx;
	}

	@Override
	public View getChildView(int idx, int childIdx, boolean isLastChild, View v,
			ViewGroup parent) {
		SearchResultHolder holder;
		if (v == null) {
			holder = new SearchResultHolder(this);
			LayoutInflater inf = LayoutInflater.from(activity.self);
			//build views
			v = inf.inflate(R.layout.chatlist_item, null);
			holder.itemLayout = (FrameLayout) v.findViewById(R.id.ll_list_item);
			holder.itemLayout.setOnClickListener(this.itemClickListener);
			// The search row reuses the chat list layout with a single avatar. The member grid,
			// member count, remind icon, badge and delete button are hidden once at inflation.
			v.findViewById(R.id.ll_multiHead).setVisibility(View.GONE);
			holder.avatarView = (NetworkImageView) v.findViewById(R.id.img_chatlistitem_face);
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.nameView = (TextView) v.findViewById(R.id.lbl_chatlist_item_nickname);
			v.findViewById(R.id.lbl_chatlist_item_member_num).setVisibility(View.GONE);
			v.findViewById(R.id.img_chatlist_item_onremind).setVisibility(View.GONE);
			holder.lastMsgView = (TextView) v.findViewById(R.id.lbl_chatlist_item_lastmsg);
			v.findViewById(R.id.img_newscount).setVisibility(View.GONE);
			v.findViewById(R.id.btn_chatlist_item_deleter).setVisibility(View.GONE);
			holder.timeView = (TextView) v.findViewById(R.id.lbl_chatlist_item_time);
			v.setTag(holder);
		} else {
			holder = (SearchResultHolder) v.getTag();
		}
		// The parsed result is kept on the holder, so a later tap opens the message this row
		// shows.
		holder.result = MessageParser.fromMessage((BaseMessage)holder.owner.activity.roomList.get(childIdx));
		// The MessageInfo fields are shown as follows: extraData is the title, senderName is used
		// to find the avatar, and senderAvatar is the text highlighted for the search key.
		holder.nameView.setText(holder.result.extraData);
		holder.owner.activity.searchHelper.showAvatar(holder.result.senderName, holder.avatarView);
		// Every match of searchKey in the text gets a blue foreground color.
		Spannable text = EmoticonParser.parseHighlighted(holder.owner.activity.self, "01\t"+holder.result.senderAvatar, holder.owner.activity.searchKey, EmoticonParser.MODE_FOREGROUND, "#0000FF");
		holder.lastMsgView.setText(text);
		holder.timeView.setText(holder.owner.activity.dateFormatter.formatTimestamp(holder.result.sendTime));
		v.setEnabled(true);
		return v;
	}

	@Override
	public int getChildrenCount(int groupIdx) {
		return this.activity.roomList.size();
	}

	/**
	 * The single group has no real data object, so a constant is returned.
	 */
	@Override
	public Object getGroup(int idx) {
		return 1;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int idx) {
		return idx;
	}

	@Override
	public View getGroupView(int idx, boolean isExpanded, View v, ViewGroup parent) {
		GroupTitleHolder holder;
		if (v == null) {
			LayoutInflater inf = LayoutInflater.from(this.activity.self);
			holder = new GroupTitleHolder(this);
			v = inf.inflate(R.layout.grouplist_title, null);
			holder.titleView = (TextView) v.findViewById(R.id.tv_GroupTitle);
			// The header has no arrow, since its one group is not meant to collapse.
			v.findViewById(R.id.img_arrow).setVisibility(View.GONE);
			v.setTag(holder);
		}
		else {
			holder = (GroupTitleHolder) v.getTag();
		}
		// The title is rebuilt on every bind from the current roomList size and searchKey, so it
		// follows a new search.
		holder.titleView.setText(String.format(holder.adapter.activity.getString(R.string.chat_search_contain), holder.adapter.activity.roomList.size(), holder.adapter.activity.searchKey));
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupIdx, int childIdx) {
		// Rows are not selectable, so taps go through the frame's click listener.
		return false;
	}

}
