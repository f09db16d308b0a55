/*
 * Supplies invite rows to FriendListAdapter's list. setItems replaces the whole content, and
 * getView reuses row views through a ViewHolder kept in each view's tag. Each row shows name,
 * origin and avatar, gets a background chosen by read state and shares one click listener; drawing
 * a row that is more than a day old marks it read.
 */
package molo.addfriend;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.notifier.FriendController;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

public final class FriendListAdapter extends BaseAdapter {
	/**
	 * One day in seconds, compared against the age computed in getView.
	 */
	private long ADD_TIME_THRESHOLD = 86400;
	/**
	 * One listener serves every row and finds the row's data through its ViewHolder.
	 */
	private View.OnClickListener itemClickListener = new FriendItemClickListener(
			this);
	AddFriendActivity activity;

	private List items;

	public FriendListAdapter(AddFriendActivity addFriendActivity) {
		activity = addFriendActivity;
		items = new ArrayList();
	}

	/**
	 * The given list's elements are copied into the adapter's own list, so later changes to the
	 * caller's list do not alter the rows.
	 */
	public final void setItems(List newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder h;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			h = new ViewHolder(this);
			view = inflater.inflate(R.layout.addfriend_listcontent, null);
			h.itemLayout = (LinearLayout) view.findViewById(R.id.ll_list_item);
			h.faceView = (NetworkImageView) view
					.findViewById(R.id.img_list_face);
			h.nicknameView = (TextView) view.findViewById(R.id.lbl_list_nickname);
			h.msgView = (TextView) view.findViewById(R.id.lbl_list_msg);
			h.commentView = (TextView) view.findViewById(R.id.lbl_list_comment);
			h.memberNumView = (TextView) view.findViewById(R.id.tv_MemberNum);
			view.setTag(h);
		} else {
			h = (ViewHolder) view.getTag();
		}
		// A null entry skips filling, so a reused row keeps its previous content.
		MoloUser friend = (MoloUser) items.get(position);
		if (friend != null) {
			h.chatroomKey = friend.getChatroomKey();
			h.moloId = String.valueOf(friend.getMoloid());
			long currentTime = System.currentTimeMillis();
			long addFriendTime = friend.getAddFriendTime();
			// Milliseconds are converted to seconds. An invite added 90,000,000 ms ago gives 90000
			// s, which exceeds 86400, so it is marked read.
			long seconds = (currentTime - addFriendTime) / 1000;
			System.out.println("ChatroomKey " + friend.getChatroomKey());
			Log.e("seconds", String.valueOf(seconds));

			h.nicknameView.setText(friend.getName());
			// requests older than a day are marked as read
			if (seconds > ADD_TIME_THRESHOLD) {
				String moloId = h.moloId;
				FriendController.markAsRead(moloId);
			}
			// addBy values 1 to 5 select an origin text, and any other value keeps add_By_Other.
			byte addBy = friend.getAddBy();
			int id = R.string.add_By_Other;

			OfflineService instance;
			switch (addBy) {
			case 1:
				instance = OfflineService.instance;
				id = R.string.add_By_QRcode;
				break;
			case 2:
				instance = OfflineService.instance;
				id = R.string.add_By_Contact;
				break;
			case 3:
				instance = OfflineService.instance;
				id = R.string.add_By_PublicID;
				break;
			case 4:
				instance = OfflineService.instance;
				id = R.string.add_By_Friend_Intro;
				break;
			case 5:
				instance = OfflineService.instance;
				id = R.string.add_By_Shaking;
				break;
			default:
				instance = OfflineService.instance;
				break;
			}
			String commentString = instance.getString(id);
			h.commentView.setText(commentString);

			// Ids found in the invite store's friends get the base colour, and all others get the
			// news colour.
			if (OfflineService.appModel.friendManager.getInviteStore().friends
					.contains(h.moloId)) {
				h.itemLayout
						.setBackgroundColor(activity.getResources().getColor(
								R.color.friend_base_color));
			} else {
				h.itemLayout
						.setBackgroundColor(activity.getResources().getColor(
								R.color.friendList_news));
			}

			h.itemLayout.setOnClickListener(itemClickListener);
			activity.qrCodeHelper.showUserAvatar(friend, h.faceView);
		}

		return view;
	}
}
