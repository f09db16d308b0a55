/*
 * Backs an expandable list in which each group is a ChatGroup and its children are that group's
 * chat items. A group's type picks the list used for its children and its header count:
 * getFirstItems for type 0 and getSecondItems for any other type. setGroups replaces the group
 * list and clears childCache before refreshing the view. Child rows reuse the chat list row
 * layout, and a ChatItemViewHolder binds them. Taps are handled by ChatItemClickListener2 on each
 * row's frame, not by list selection.
 */
package molo.main.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import molo.appc.R;
import molo.main.MainActivity;

public final class ChatGroupAdapter extends BaseExpandableListAdapter {

	/**
	 * Public state that this adapter's own code never reads.
	 */
	public String filterText = "";
	public List groups = null;
	MainActivity activity = null;
	
	private ChatFragment controller = null;
	/**
	 * Per-adapter cache that setGroups empties whenever the group list is replaced.
	 */
	HashMap childCache = null;
	DateFormatter timeFormatter = null;

	LazyList cursor = null;
	

	View.OnClickListener childClickListener = new ChatItemClickListener2(this);
	
	public ChatGroupAdapter(MainActivity activity, ChatFragment controller) {

		this.activity = activity;
		this.controller = controller;
		
		this.groups = new ArrayList();
		this.childCache = new HashMap();
		this.timeFormatter = new DateFormatter();
	}

	/**
	 * Closes any open lazy query result before swapping in the new rooms, so the old one is not
	 * left open. The rooms are copied into the adapter's own list, so later changes to the
	 * caller's list are not shown.
	 */
	@SuppressWarnings("unchecked")
	public final void setGroups(List chatrooms) {
		if (this.cursor != null) {
			this.cursor.close();
			this.cursor = null;
		}
		this.groups.clear();
		this.groups.addAll(chatrooms);
		this.childCache.clear();
		this.notifyDataSetChanged();
	}


	// /////////////////////////////////////////////////////////
	// ExpandableListAdapter methods

	public final Object getChild(
			/* Select a item in a group */
			int group_idx, int child_idx) {
		List items;
		ChatGroup group = (ChatGroup) this.groups.get(group_idx);
		
		// type 0 lists the first items, any other type the second items
		if (group.type == 0) items = group.getFirstItems();
		else items = group.getSecondItems();
		// Throws if child_idx is past the end of the chosen list.
		return items.get(child_idx);
	}

	/**
	 * Ids are plain child positions, which fits hasStableIds returning false.
	 */
	public final long getChildId(int group, int child) {
		return child;
	}

	public final View getChildView(int group, int child,
			boolean isLastChild, View v, ViewGroup vg) {
		ChatItemViewHolder holder;
		// A recycled row keeps its holder in the view tag, so the views are looked up only when a
		// row is first inflated.
		if (v == null) {
			holder = new ChatItemViewHolder(this);
			LayoutInflater inf = LayoutInflater.from(this.activity);
			// build views
			v = inf.inflate(R.layout.chatlist_item, null);
			
			holder.frame = (FrameLayout) v.findViewById(R.id.ll_list_item);
			holder.frame.setOnClickListener(this.childClickListener);
			
			holder.groupAvatarLayout = (CircleLinearLayout) v.findViewById(R.id.ll_multiHead);
			holder.avatarRow = (LinearLayout) v.findViewById(R.id.ll_mulitHead_R);
			holder.contentLayout = (LinearLayout) v.findViewById(R.id.ll_mulitHead_L);
			
			holder.avatarImage1 = (NetworkImageView) v.findViewById(R.id.iv_LT_multiImageView);
			holder.avatarImage4 = (NetworkImageView) v.findViewById(R.id.iv_LB_multiImageView);
			holder.avatarImage2 = (NetworkImageView) v.findViewById(R.id.iv_RT_multiImageView);
			holder.avatarImage3 = (NetworkImageView) v.findViewById(R.id.iv_RB_multiImageView);

			holder.singleAvatar = (NetworkImageView) v.findViewById(R.id.img_chatlistitem_face);
			holder.titleText = (TextView) v.findViewById(R.id.lbl_chatlist_item_nickname);
			holder.memberCountText = (TextView) v.findViewById(R.id.lbl_chatlist_item_member_num);
			// This screen does not use the remind icon, unread badge or delete button of the
			// shared row layout, so they are hidden once at inflation.
			v.findViewById(R.id.img_chatlist_item_onremind).setVisibility(View.GONE);
			holder.lastMessageText = (TextView) v.findViewById(R.id.lbl_chatlist_item_lastmsg);
			v.findViewById(R.id.img_newscount).setVisibility(View.GONE);
			v.findViewById(R.id.btn_chatlist_item_deleter).setVisibility(View.GONE);
			holder.matchCountText = (TextView) v.findViewById(R.id.lbl_chatlist_item_time);
			
			holder.expandIcon = (ImageView) v.findViewById(R.id.iv_chatlist_arrow_right);
			v.setTag(holder);
		} else {
			holder = (ChatItemViewHolder) v.getTag();
		}
		// The holder is given the whole group and the child index, and it fills in the row's
		// views.
		holder.bind((ChatGroup) this.groups.get(group), child);
		v.setEnabled(true);
		return v;
	}

	public final int getChildrenCount(int groupNum) {
		int num = 0;
		// Returns 0 when there are no groups at all, but a groupNum past the end of a non-empty
		// list still throws.
		if (this.groups.size() > 0)
			{List items;
				ChatGroup group = (ChatGroup) this.groups.get(groupNum);
				if (group.type == 0) items = group.getFirstItems();
				else items = group.getSecondItems();
			num = items.size();}
		return num;
	}

	public final Object getGroup(
			/* Select a group name */
			int num) {
		return this.groups.get(num);
	}

	public final int getGroupCount() {
		return this.groups.size();
	}

	public final long getGroupId(int num) {
		return num;
	}

	public final View getGroupView(
			/* group name view */
			int num, boolean isExpanded, View v, ViewGroup vg) {
		
		GroupHolder holder;
		if (v == null) {
			LayoutInflater inf = LayoutInflater.from(this.activity);
			holder = new GroupHolder(this);
			v = inf.inflate(R.layout.grouplist_title, null);
			holder.titleView = (TextView) v.findViewById(R.id.tv_GroupTitle);
			holder.arrowView = (ImageView) v.findViewById(R.id.img_arrow);
			//build views
			v.setTag(holder);
		} else {
			holder = (GroupHolder) v.getTag();
		}
		// Types other than 0 and 1 leave the header title empty.
		String title = "";
			List items;
			ChatGroup query = (ChatGroup) this.groups.get(num);
			switch (query.type) {
				case 0:
					items = query.getFirstItems();
					// For example, a type 0 group titled "Friends" with 3 first items shows
					// "Friends(3)".
					title = query.title + "(" + items.size() + ")";
					break;
				case 1:
					items = query.getSecondItems();
					title = query.title + "(" + items.size() + ")";
					break;
			}
		
		holder.titleView.setText(title);
		// The arrow image follows the group's own expanded flag, not the isExpanded argument.
		holder.arrowView.setImageResource(query.expanded ? R.drawable.but_under_1 : R.drawable.but_under_2);
		return v;
	}

	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows are not selectable, so taps reach the click listener set on each row's frame.
	 */
	public final boolean isChildSelectable(int num, int num2) {
		return false;
	}
}
