/*
 * Backs PhotoActivity's grid when it shows the current selection, one cell per path in
 * selectedPaths, which is the activity's own list. The constructor looks up the activity's
 * empty-state layout, count text and count frame, so the activity's content view must already be
 * set. updateSelectCount shows the count frame with the size, or hides it and shows the empty
 * layout when nothing remains. Cells reuse SelectedItemHolder through the view tag, and each bind
 * stamps the index on both the checkbox and the photo for the shared listeners.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import gs.molo.moloapp.image.ImageRequest;
import molo.appc.OfflineService;
import molo.appc.R;

public final class SelectedPhotoAdapter extends BaseAdapter
{
	LinearLayout registeredLayout;
	ImageRequest imageOptions;
	TextView selectNumberView;
	FrameLayout selectLayout;
	ArrayList selectedPaths;
	PhotoActivity activity;
	private LayoutInflater inflater;
	View.OnClickListener itemClickListener;
	View.OnClickListener checkBoxClickListener;
	private int defaultSize;

	public SelectedPhotoAdapter(Context context)
	{
		this.itemClickListener = new SelectedItemClickListener(this);
		this.checkBoxClickListener = new SelectedCheckBoxClickListener(this);
		this.defaultSize = OfflineService.screenWidth;
		this.activity = (PhotoActivity) context;
		this.inflater = LayoutInflater.from(context);
		this.registeredLayout = (LinearLayout) this.activity.findViewById(R.id.ll_registedLayout);
		this.selectNumberView = (TextView) this.activity.findViewById(R.id.tv_selectNumber);
		this.selectLayout = (FrameLayout) this.activity.findViewById(R.id.fl_selectLayout);
		this.selectedPaths = this.activity.selectedPaths;
		this.imageOptions = new ImageRequest();
		this.imageOptions.diskCacheStrategy = DiskCacheStrategy.ALL;
		this.imageOptions.setSize(100);
	}

	public static void playClickAnimation(View view)
	{
		// Same animation as PhotoGridAdapter's: a scale from 70% to full size around the centre
		// over 100 ms.
		Animation animation = new ScaleAnimation(0.7F, 1.0F, 0.7F, 1.0F, 1, 0.5F, 1, 0.5F);
		animation.setDuration(100L);
		view.startAnimation(animation);
	}

	public final void updateSelectCount()
	{
		if (selectedPaths.size() == 0)
		{
			// INVISIBLE keeps the frame's space in the layout while the count is hidden.
			this.selectLayout.setVisibility(View.INVISIBLE);
			this.registeredLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.selectLayout.setVisibility(View.VISIBLE);
			this.selectNumberView.setText("" + selectedPaths.size());
		}
	}

	public final void reloadSelectedPaths()
	{
		// Call this after the activity assigns a new selectedPaths list; otherwise the adapter
		// keeps showing the old list.
		this.selectedPaths = this.activity.selectedPaths;
	}

	@Override
	public final int getCount()
	{
		return this.selectedPaths.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		SelectedItemHolder holder;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.gridview_item, parent, false);
			holder = new SelectedItemHolder(this, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (SelectedItemHolder) convertView.getTag();
		}

		// padding depends on the column of the three-column grid
		int mod = position % 3;
		// For example, position 5 gives 5 % 3 = 2, the right column, so the cell has no left
		// padding.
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

		// The checked image is set only while currentIndex is selectedMode. In any other mode, the
		// checkbox keeps whatever image it already had.
		if (this.activity.currentIndex == PhotoActivity.selectedMode)
		{
			holder.checkBox.setImageResource(R.drawable.imagedetail_top_select_btn_down);
		}

		holder.checkBox.setTag(Integer.valueOf(position));
		// The photo's plain tag holds the index that SelectedItemClickListener reads.
		holder.photoImage.setTag(Integer.valueOf(position));

		// The path string is loaded directly and decoded at 200x200, with the same loading and
		// error drawables as the album grid.
		Glide.with(activity).load((String) this.selectedPaths.get(position))
        .override(200, 200)
        .placeholder(R.drawable.icon_loading_64)
        .error(R.drawable.icon_img_error)
        .into(holder.photoImage);

		return convertView;
	}
}
