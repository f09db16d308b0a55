/*
 * Feeds the member-picker list from one of two internal lists, the full members or the search
 * results, chosen by searchMode. getView inflates rows once and caches their views in a holder
 * kept in the view tag. It binds name and avatar, and shades each row by whether the user is in
 * the activity's selected members. Every row's taps go to one shared MemberClickListener, which
 * reads the same holder to find the user. setMembers and setSearchResults copy the given lists and
 * refresh the list.
 */
package molo.choosemember;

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

public final class MemberListAdapter extends BaseAdapter
{
	private List members;
	private List searchResults;
	/**
	 * When true, getCount and getView read searchResults instead of members; changing it does not
	 * call notifyDataSetChanged, so callers must refresh.
	 */
	public boolean searchMode;
	EditMemberActivity activity;
	EditMemberStateListener selectionListener;
	private android.view.View.OnClickListener itemClickListener;
	
	public MemberListAdapter(EditMemberActivity activity)
	{
		searchMode = false;
		// One listener instance serves every row; it identifies the tapped row through the holder
		// in the view tag.
		itemClickListener = new MemberClickListener(this);
		this.activity = activity;
		members = new ArrayList();
		searchResults = new ArrayList();
	}
	
	public final void setMembers(List members)
	{
		// The contents are copied rather than the reference kept, so later changes to the caller's
		// list are not seen until this is called again.
		this.members.clear();
		this.members.addAll(members);
		notifyDataSetChanged();
	}
	
	public final void setSearchResults(List searchResults)
	{
		this.searchResults.clear();
		this.searchResults.addAll(searchResults);
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		return (!searchMode ? members : searchResults).size();
	}

	public final Object getItem(int i)
	{
		return null;
	}

	public final long getItemId(int i)
	{
		return 0;
	}

	public final View getView(int position, View view, ViewGroup viewgroup)
	{
		EditMemberHolder vh;
		// Row views are inflated only when no recycled view is passed in; recycled views already
		// carry their holder in the tag set below.
		if(view == null)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			vh = new EditMemberHolder(this);
			view = layoutInflater.inflate(R.layout.contact_listcontent, null);
			vh.itemLayout = (FrameLayout)view.findViewById(R.id.ll_list_item);
			vh.selectPanel = (FrameLayout)view.findViewById(R.id.img_friend_selectPanel);
			vh.selectPanel.setVisibility(View.VISIBLE);
			vh.checkIcon = (ImageView)view.findViewById(R.id.img_friend_selector);
			vh.imageView = (NetworkImageView)view.findViewById(R.id.img_list_face);
			vh.nameText = (TextView)view.findViewById(R.id.lbl_list_nickname);
			view.setTag(vh);
		} else
		{
			vh = (EditMemberHolder)view.getTag();
		}
		MoloUser target = (MoloUser)(!searchMode ? members : searchResults).get(position);
		if(target != null)
		{
			// The id is stored as a string, e.g. id 1234 becomes "1234", which MemberClickListener
			// parses back with Long.valueOf.
			vh.position = (new StringBuilder()).append(target.getMoloid()).toString();
			vh.nameText.setText(target.getShowName());
			activity.imageLoader.showAvatar(target.getMoloKey(), vh.imageView);
			// The check icon and background are set on every bind in both branches, because a
			// recycled view may still show another user's selection state.
			if(activity.members.contains(target))
			{
				vh.checkIcon.setVisibility(View.VISIBLE);
				vh.itemLayout.setBackgroundResource(R.color.back_friend_choose_item);
			} else
			{
				vh.checkIcon.setVisibility(View.INVISIBLE);
				vh.itemLayout.setBackgroundResource(R.drawable.content_back_light);
			}
			vh.itemLayout.setOnClickListener(itemClickListener);
			// Long clicks are cleared on each bind so a recycled row keeps no earlier long-click
			// handler.
			vh.itemLayout.setOnLongClickListener(null);
		}
		return view;
	}
}
