/*
 * Backs PhotoActivity's grid of one album's photos, three cells per row. Each cell reuses a
 * GridItemHolder kept as the view's tag. Each bind stamps the position on the checkbox as its
 * plain tag and on the photo under image_tag, so the two shared listeners know which item was
 * tapped. selectedPaths is taken from the activity and must be refreshed with reloadSelectedPaths
 * if the activity replaces its list. As a scroll listener, it tracks the first visible item and
 * records it in the activity when scrolling stops.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import molo.appc.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class PhotoGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
	AlbumInfo album;
	PhotoActivity activity;
	/**
	 * Holds the same list object as activity.selectedPaths, so changes made through either are
	 * seen by both until the activity assigns a new list.
	 */
	ArrayList selectedPaths;
	View.OnClickListener itemClickListener;
	View.OnClickListener checkBoxClickListener;
	private LayoutInflater inflater;
	private int firstVisibleItem;

	public PhotoGridAdapter(Context context, AlbumInfo album)
	{
		this.itemClickListener = new GridItemClickListener(this);
		this.checkBoxClickListener = new GridCheckBoxClickListener(this);
		this.activity = (PhotoActivity) context;
		this.inflater = LayoutInflater.from(context);
		this.album = album;
		this.selectedPaths = this.activity.selectedPaths;
	}

	public static void playClickAnimation(View paramView)
	{
		// Scales from 70% to full size around the view's centre: type 1 is
		// Animation.RELATIVE_TO_SELF with a 0.5 pivot on each axis. The animation runs over 100
		// ms.
		Animation localAnimation = new ScaleAnimation(0.7F, 1.0F, 0.7F, 1.0F, 1, 0.5F, 1, 0.5F);
		localAnimation.setDuration(100L);
		paramView.startAnimation(localAnimation);
	}

	public final void reloadSelectedPaths()
	{
		this.selectedPaths = this.activity.selectedPaths;
	}

	@Override
	public final int getCount()
	{
		return album.items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		// The position is used as both item and id; the data is read directly from album.items.
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup)
	{
		GridItemHolder holder;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.gridview_item, viewGroup, false);
			holder = new GridItemHolder(this, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GridItemHolder) convertView.getTag();
		}

		// padding depends on the column of the three-column grid
		int mod = position % 3;
		// Padding depends on the column. For example, position 7 gives 7 % 3 = 1, the middle
		// column, which is padded on all sides. The left column drops its right padding and the
		// right column drops its left padding.
		if (mod == 0)
		{
			holder.photoImage.setPadding(1, 1, 0, 1);
		}
		else if (mod == 1)
		{
			holder.photoImage.setPadding(1, 1, 1, 1);
		}
		else
		{
			holder.photoImage.setPadding(0, 1, 1, 1);
		}

		// The checkbox appears only for albumType 1. Its image is set from MediaInfo.selected on
		// every bind, because a recycled cell may still show another item's state.
		if (PhotoListActivity.albumType == 1)
		{
			holder.checkBox.setVisibility(View.VISIBLE);

			int id;
			if (((MediaInfo) this.album.items.get(position)).selected)
			{
				id = R.drawable.imagedetail_top_select_btn_down;
			}
			else
			{
				id = R.drawable.imagedetail_top_select_btn_normal;
			}
			holder.checkBox.setImageResource(id);
		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
		}

		// The activity's selected count is refreshed on every bind, not only on taps.
		this.activity.updateSelectedCount();
		// Tags are rewritten on every bind because a recycled cell moves to a new position.
		holder.checkBox.setTag(Integer.valueOf(position));
		holder.photoImage.setTag(R.id.image_tag, Integer.valueOf(position));
		holder.photoImage.setOnClickListener(this.itemClickListener);

		// Glide loads straight from the item's path and decodes it at 200x200, which limits the
		// memory each thumbnail uses.
		Glide.with(activity).load(((MediaInfo) this.album.items.get(position)).path)
        .override(200, 200)
        .placeholder(R.drawable.icon_loading_64)
        .error(R.drawable.icon_img_error)
        .into(holder.photoImage);
		
		return convertView;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// State 0 is SCROLL_STATE_IDLE. The first visible item is stored as previousPosition, the
		// value that ScrollToSelectionRunnable restores.
		if (scrollState == 0)
		{
			this.activity.previousPosition = this.firstVisibleItem;
		}
	}
}
