/*
 * Feeds the friend screen's expandable list. Each group is a ContactGroup, and its children are
 * the ContactBase entries in that group's contacts list. setGroups replaces the whole list, resets
 * selection and filter, and triggers a redraw. getChildView and getGroupView then bind recycled
 * rows through view holders kept as view tags. Each child row stores the contact id, row type and
 * chatroom key in its ContactViewHolder, which FriendItemClickListener and
 * FriendItemLongClickListener read back on tap and long press. A ContactGroup's integer type
 * controls row colour, title format, avatar source and whether a row counts as a group chat.
 */
package molo.main.friend;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.EmoticonParser;
import molo.main.MainActivity;
import molo.ser.chat.ContactBase;
import molo.ser.chat.ContactGroup;
import molo.util.CommonUtils;

/**
 * 好友列表適配器
 * 
 */
public final class FriendListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * 加入長按事件
	 */
	private View.OnLongClickListener longClickListener = new FriendItemLongClickListener(
			this);

	/**
	 * 設立列表點選事件
	 */
	private View.OnClickListener clickListener = new FriendItemClickListener(this);

	/**
	 * 上下文
	 */
	public MainActivity activity;

	/**
	 * Owner of the detail panel and dialog that the row listeners open.
	 */
	public FriendFragment fragment;

	/**
	 * 群組列表
	 */
	List groups;

	/**
	 * Reset to 0 by setGroups.
	 */
	public int selectedPosition = 0;

	/**
	 * 過濾文字
	 */
	private String filterText = "";

	/**
	 * 建構子
	 * 
	 * @param activity
	 * @param fragment
	 */
	public FriendListAdapter(MainActivity activity, FriendFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		groups = new ArrayList();
	}

	/**
	 * 設定過濾文字
	 * 
	 * @param filterText
	 */
	public final void setFilterText(String filterText) {
		// The filter only affects rows bound after the call; this method does not call
		// notifyDataSetChanged.
		this.filterText = filterText;
	}

	/**
	 * Copy群組到列表
	 * 
	 * @param aGroups
	 */
	public final void setGroups(List aGroups) {
		// The adapter keeps its own list, so clearing or changing aGroups later does not alter
		// what is shown.
		selectedPosition = 0;
		groups.clear();
		groups.addAll(aGroups);
		// Setting the filter to null makes TextUtils.isEmpty true, so names are drawn without
		// highlighting until a new filter is set.
		filterText = null;
		notifyDataSetChanged();
	}

	/**
	 * arg0 is the group index and arg1 the contact index within that group's contacts list.
	 */
	public final Object getChild(int arg0, int arg1) {
		ContactGroup group = (ContactGroup) groups.get(arg0);
		return group.contacts.get(arg1);
	}

	/**
	 * Ids are positions, which matches hasStableIds returning false.
	 */
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ContactViewHolder holder;
		// Inflation and listener wiring happen only for a new row; a recycled row gets its holder
		// back from the tag and is only rebound.
		if (convertView == null) {
			LayoutInflater inflater;
			inflater = LayoutInflater.from(activity);
			holder = new ContactViewHolder();
			// Runs on every inflation, so the detail dialog closes on an outside touch.
			fragment.detailHelper.dialog.setCanceledOnTouchOutside(true);
			convertView = inflater.inflate(R.layout.contact_listcontent, null);
			holder.rowLayout = (FrameLayout) convertView
					.findViewById(R.id.ll_list_item);
			holder.rowLayout.setOnClickListener(clickListener);
			holder.rowLayout.setOnLongClickListener(longClickListener);

			holder.selectPanel = (FrameLayout) convertView
					.findViewById(R.id.img_friend_selectPanel);
			holder.selector = (ImageView) convertView
					.findViewById(R.id.img_friend_selector);

			holder.faceImage = (NetworkImageView) convertView
					.findViewById(R.id.img_list_face);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.lbl_list_nickname);
			holder.messageView = (TextView) convertView
					.findViewById(R.id.lbl_list_msg);
			holder.messageView.setVisibility(View.VISIBLE);
			holder.memberCountView = (TextView) convertView
					.findViewById(R.id.tv_MemberNum);
			holder.nullMask = (FrameLayout) convertView
					.findViewById(R.id.fl_null_mask);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		// Positions beyond the current groups return the row unbound, keeping whatever data it
		// last showed.
		if (groupPosition >= groups.size()) {
			return convertView;
		}

		ContactGroup group = (ContactGroup) groups.get(groupPosition);
		// A child index past the contacts list shows the null mask over the row and clears the
		// mask's click listener.
		if (childPosition >= group.contacts.size()) {
			holder.nullMask.setVisibility(View.VISIBLE);
			holder.nullMask.setOnClickListener(null);
			return convertView;
		}
		holder.nullMask.setVisibility(View.GONE);
		ContactBase contact = (ContactBase) group.contacts.get(childPosition);

		// 群組類型為 3，等待加入的群組以特殊底色顯示
		boolean waitingChatRoom = (group.type == 3 && group.name
				.equals(OfflineService.instance
						.getString(R.string.wait_join_group)));
		if (waitingChatRoom) {
			holder.rowLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.friendList_news));
		} else {
			// In type 4 groups, entries from phonebookStart onward are phonebook contacts. With
			// phonebookStart 5, child 5 gets the phonebook colour and child 4 the base colour.
			if (group.type == 4
					&& childPosition >= group.phonebookStart) {
				holder.rowLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.friendList_Phonebook));
			} else if (group.type == 1) {
				holder.rowLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.friendList_news));
			} else {
				holder.rowLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.friend_base_color));
			}
		}
		// Hidden first so a recycled row never shows a previous contact's status; it is made
		// visible again only when this contact has a non-empty status.
		holder.messageView.setVisibility(View.GONE);

		// Group type 3 rows become viewType 1 (group chats); every other type becomes 0 (single
		// contacts). Both row listeners branch on this value.
		int roomType = (group.type == 3 ? 1
				: 0);
		// The contact id is also kept under tag_second, separate from the holder tag.
		convertView.setTag(R.id.tag_second, contact.getRoomerMoloID());
		holder.roomerMoloId = contact.getRoomerMoloID();
		holder.viewType = (byte) roomType;
		String roomerName = contact.getRoomName();
		String roomerStatus = contact.getRoomStatus();
		// Group rows show the member count after the name, e.g. "Team" with 5 members becomes
		// "Team (5)", and show no status line.
		if (group.type == 3) {
			holder.chatroomKey = contact.getChatroomKey();
			roomerName += " (" + contact.getRoomMemberCount() + ")";
			roomerStatus = "";
		}
		// Any exception from the avatar, highlight or status steps is swallowed, which can leave
		// the row partly bound.
		try {
			// Phonebook entries use a fixed image key instead of the contact's avatar.
			if (group.type == 4
					&& childPosition >= group.phonebookStart) {
				holder.faceImage.loadImage("2131165586",
						null);
			} else {
				activity.contentAdapter.showAvatarFor(contact, holder.faceImage);
			}
			if (TextUtils.isEmpty(this.filterText)) {
				// 設立列表顯示名稱
				holder.nicknameView.setText(roomerName);
			} else {
				// The name is passed to the parser with a fixed prefix, and matches of the filter
				// text are coloured red (#ff0000) as foreground spans.
				Spannable text = EmoticonParser.parseHighlighted(activity, "01\t" + roomerName,
						this.filterText, EmoticonParser.MODE_FOREGROUND,
						"#ff0000");
				holder.nicknameView.setText(text);
			}
			if (!roomerStatus.equals("")) {
				holder.messageView.setVisibility(View.VISIBLE);
				holder.messageView.setText(roomerStatus);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Returns 0 when there are no groups; otherwise arg0 must be a valid group index.
	 */
	public final int getChildrenCount(int arg0) {
		if (groups != null && groups.size() > 0) {
			ContactGroup group = (ContactGroup) groups.get(arg0);
			return group.contacts.size();
		}
		return 0;
	}

	public final Object getGroup(int arg0) {
		return groups.get(arg0);
	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final long getGroupId(int arg0) {
		return arg0;
	}

	public final View getGroupView(int arg0, boolean arg1, View arg2,
			ViewGroup arg3) {
		// Headers are recycled the same way as child rows, with GroupViewHolder stored as the tag.
		GroupViewHolder holder;
		if (arg2 == null) {
			LayoutInflater inflater;
			inflater = LayoutInflater.from(activity);
			holder = new GroupViewHolder(this);
			arg2 = inflater.inflate(R.layout.grouplist_title, null);
			holder.arrow = (ImageView) arg2.findViewById(R.id.img_arrow);
			holder.title = (TextView) arg2.findViewById(R.id.tv_GroupTitle);
			arg2.setTag(holder);
		} else {
			holder = (GroupViewHolder) arg2.getTag();
		}
		if (arg0 >= groups.size()) {
			return arg2;
		}
		ContactGroup group = (ContactGroup) groups.get(arg0);
		String title = "";

		// Types 0 and 5 show just the name; types 1 to 4 and 6 append the contact count, e.g.
		// "Friends(12)"; any other type leaves the title empty.
		switch (group.type) {
		case 0:
		case 5:
			title = group.name;
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
			title = group.name + "(" + group.contacts.size() + ")";
		}

		holder.title.setText(title);

		// The arrow image follows the group's arrowDown flag.
		CommonUtils.setUnderImage(holder.arrow, group.arrowDown);
		return arg2;
	}

	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable through the list itself; taps reach the row's own click and
	 * long-click listeners instead.
	 */
	public final boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}
}
