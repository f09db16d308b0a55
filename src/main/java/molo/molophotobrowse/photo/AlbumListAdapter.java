/*
 * Feeds the album list. Each row shows an album's first item as its cover, the album's name (or a
 * fixed all-pictures title at position 0), its item count and, when it is nonzero, its selected
 * count. Rows are reused through an AlbumHolder stored as the view's tag. All data is read from
 * activity.albums on every call, so getCount and getView always follow that list as it currently
 * stands.
 */
package molo.molophotobrowse.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class AlbumListAdapter extends BaseAdapter
{
	final PhotoListActivity activity;
	private LayoutInflater inflater;

	public AlbumListAdapter(PhotoListActivity pActivity)
	{
		super();
		this.inflater = null;
		this.activity = pActivity;
		this.inflater = LayoutInflater.from(pActivity);
	}

	@Override
	public final int getCount()
	{
		return activity.albums.size();
	}

	@Override
	public final Object getItem(int paramInt)
	{
		// The position itself is returned as the item. Row data is read by indexing
		// activity.albums with it.
		return paramInt;
	}

	@Override
	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View view, ViewGroup paramViewGroup){
		// the first image of the album is used as its cover
		String str = ((MediaInfo) ((AlbumInfo) activity.albums.get(paramInt)).items.get(0)).path;

		NetworkImageView coverImageView;
		AlbumHolder holder;

		// Holder fields are filled only when a row is inflated. A recycled row brings its holder
		// back through getTag, which works because the tag is set again before every return.
		if (view == null)
		{
			holder = new AlbumHolder(activity);
			view = inflater.inflate(R.layout.photolist_adapter, paramViewGroup, false);
			holder.titleView = (TextView) view.findViewById(R.id.tv_albumTitle);
			holder.countView = (TextView) view.findViewById(R.id.tv_albumNumber);
			holder.selectedCountView = (TextView) view.findViewById(R.id.tv_albumSecletNumber);
			holder.coverImage = (NetworkImageView) view.findViewById(R.id.iv_imageview);
			holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else
		{
			holder = (AlbumHolder) view.getTag();
		}

		coverImageView = holder.coverImage;
		// A new ImageRequest is built for each bind. It shows the loading drawable while the cover
		// loads and the error drawable if the load fails.
		ImageRequest imageOptions = new ImageRequest();
		imageOptions.scaleMode = 0;
		imageOptions.placeholderId = R.drawable.icon_loading_64;
		imageOptions.errorId = R.drawable.icon_img_error;

		coverImageView.loadImage(str, imageOptions);

		// The badge is hidden with INVISIBLE rather than GONE, so the row keeps its space and the
		// layout does not shift as counts change.
		if (((AlbumInfo) activity.albums.get(paramInt)).selectedCount != 0)
		{
			holder.selectedCountView.setVisibility(View.VISIBLE);
			holder.selectedCountView.setText("" + ((AlbumInfo) activity.albums.get(paramInt)).selectedCount);
		}
		else
		{
			holder.selectedCountView.setVisibility(View.INVISIBLE);
		}

		// Position 0 is titled from a string resource instead of its own name, so the first album
		// always reads as the all-pictures entry.
		if (paramInt == 0)
		{
			holder.titleView.setText(OfflineService.instance.getString(R.string.all_pic));
		}
		else
		{
			holder.titleView.setText(((AlbumInfo) activity.albums.get(paramInt)).name);
		}

		// The count is formatted into R.string.pictures. For example, an album with count 12 gets
		// that template filled with 12.
		holder.countView.setText(String.format(OfflineService.instance.getString(R.string.pictures), Integer.valueOf(((AlbumInfo) activity.albums.get(paramInt)).count)));

		view.setTag(holder);

		return view;
	}
}
