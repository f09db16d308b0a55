/*
 * Grid adapter for the more-functions page. It draws one cell per title with its icon and an
 * optional badge from the parallel statuses array. Cells reuse their views through an
 * OtherItemHolder kept as the view tag.
 */
package molo.main.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appc.R;
import molo.main.MainActivity;

public final class OtherGridAdapter extends BaseAdapter
{
	MainActivity activity;
	Drawable[] icons;
	String[] titles;
	public String[] statuses;
	int selected = 0;
	public int pendingRefresh = 0;

	public OtherGridAdapter(MainActivity mainActivity, String[] titles, Drawable[] icons, String[] statuses) 
	{
		this.activity = mainActivity;
		this.titles = titles;
		this.icons = icons;
		this.statuses = statuses;
	}

	public final int getCount() 
	{
		// Shows one cell fewer than titles holds, so with six titles only positions 0 to 4 are
		// drawn.
		return titles.length - 1;
	}

	public final Object getItem(int position) 
	{
		return null;
	}

	public final long getItemId(int position) 
	{
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		OtherItemHolder holder;
		View view;
		if (convertView == null) 
		{
			holder = new OtherItemHolder(this);
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.other_adapter, parent, false);
			
			holder.iconView = (ImageView)view.findViewById(R.id.img_other_icon);
			holder.titleView = (TextView)view.findViewById(R.id.tv_other_string);
			holder.badgeView = (TextView)view.findViewById(R.id.tv_NotifyNum);
			view.setTag(holder);
		}	
		else 
		{
			view = convertView;
			holder = (OtherItemHolder)convertView.getTag();
		}
		// Status "0" hides the badge. A status longer than one character shows "N", and any other
		// status shows as it is, so "12" shows N and "3" shows 3.
		if(!(statuses[position].equals("0")))
		{
			holder.badgeView.setVisibility(View.VISIBLE);
			if (statuses[position].length() > 1)
				holder.badgeView.setText("N");
			else
				holder.badgeView.setText(statuses[position]);
		}
		else
			holder.badgeView.setVisibility(View.GONE);
		
		holder.iconView.setImageDrawable(icons[position]);
		holder.titleView.setText(titles[position]);
		
		// An empty title gets the base background colour; a recycled view otherwise keeps whatever
		// background it had.
		if (titles[position].equals(""))
			view.setBackgroundColor(activity.getResources().getColor(R.color.friend_base_color));

		return view;
	}
}
