/*
 * Shows friends as selectable rows with nickname, avatar and a selection mark. Each bind checks
 * the activity's selected list to choose the background and mark, and stores the row position in
 * the holder for FriendItemClickListener, which toggles the selection and calls
 * notifyDataSetChanged. setFriends replaces the whole list and is used for loads, search results
 * and the clear action.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.ser.chat.MoloUser;

/**
 * FriendClassifyActivity 好友列表表格显示列表处理<br>
 *
 */
public final class FriendSelectAdapter extends BaseAdapter {
	
	FriendClassifyActivity activity = null;
	/**
	 * Friends in display order; in these files it is changed only through setFriends.
	 */
	List<MoloUser> friends = null;

	public FriendSelectAdapter(final FriendClassifyActivity activity) {
		this.activity = activity;
		friends = new ArrayList<MoloUser>();
	}
	
	/**
	 * 点击项目后切换选取状态
	 */
	View.OnClickListener itemClickListener = new FriendItemClickListener(this);
	
	/**
	 * 产生(更新)或取的好友列表表格显示项目资料<br>
	 * @param position int 项目的顺序资料(0-N)
	 * @param convertView View 原始要显示的项目资料
	 * @param parent ViewGroup DataAdapter 的容器资料
	 * @return View 准备好的显示资料
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		FriendHolder holder = null;
		View viewCache = convertView;

		// New rows inflate the layout once, hide the message line, show the select panel and
		// attach the shared click listener; recycled rows reuse the holder from the tag.
		if (null == viewCache) {
			holder = new FriendHolder(this);

			LayoutInflater inflater = LayoutInflater.from(activity);
			viewCache = inflater.inflate(R.layout.contact_listcontent, null);
			holder.itemLayout = (FrameLayout)viewCache.findViewById(R.id.ll_list_item);
			holder.messageView = (TextView)viewCache.findViewById(R.id.lbl_list_msg);
			holder.messageView.setVisibility(View.GONE);
			holder.selectPanel = (FrameLayout)viewCache.findViewById(R.id.img_friend_selectPanel);
			holder.selectPanel.setVisibility(View.VISIBLE);
			holder.selector = (ImageView)viewCache.findViewById(R.id.img_friend_selector);
			holder.faceView = (NetworkImageView)viewCache.findViewById(R.id.img_list_face);
			holder.nicknameView = (TextView)viewCache.findViewById(R.id.lbl_list_nickname);
			// The click listener sits on the row's root view, whose tag is the holder it reads.
			viewCache.setOnClickListener(itemClickListener);
			viewCache.setTag(holder);
		} else {
			holder = (FriendHolder)viewCache.getTag();
		}
		MoloUser friend = friends.get(position);
		
		holder.nicknameView.setText(friend.getShowName());

		holder.adapter.activity.titleView.showAvatar(friend.getMoloKey(), holder.faceView);
		// Selection is checked with contains on the activity's list, and this call also refreshes
		// the finish button on every bind.
		boolean f = holder.adapter.activity.getSelectedFriends().contains(friend);
		
		// Selected rows get the highlight color and a visible mark; others get the light
		// background and an invisible mark, which still takes up its space.
		holder.itemLayout.setBackgroundResource(f ? R.color.back_friend_choose_item : R.drawable.content_back_light);
		holder.selector.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		// Rewritten on every bind because a recycled view can show a different row.
		holder.position = position;
		
		return viewCache;
	}
	
	/**
	 * 取得好友列表表格显示项目数量<br>
	 * @return 好友列表表格数量
	 */
	@Override
	public final int getCount() {
		return friends.size();
	}

	/**
	 * 取得好友列表指定项目资料(现在无作用, 所以固定 NULL)<br>
	 * @param arg0 int 指定项目序列(0-N)
	 * @return Object NULL(未实作)
	 */
	@Override
	public final Object getItem(final int arg0) {
		// getView and the click listener read the friends list directly, so this method is not
		// used.
		return null;
	}

	/**
	 * 取得项目ID(固定 0)<br>
	 * @param position int 通常显示列表的项目序列(0-N)
	 * @return long 0
	 */
	@Override
	public final long getItemId(final int position) {
		return 0;
	}
	
	public final void setFriends(final List newFriends) {
		// The adapter keeps its own list and copies the given entries into it.
		friends.clear();
		friends.addAll(newFriends);
		notifyDataSetChanged();
	}
}
