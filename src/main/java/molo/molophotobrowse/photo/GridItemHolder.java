/*
 * Finds and sizes the views of one album grid cell for PhotoGridAdapter. The photo is a square one
 * third of the screen width, and the checkbox is a square one tenth of the width placed at the
 * photo's top-right corner.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.OfflineService;
import molo.appc.R;

final class GridItemHolder
{
	ImageView checkBox;
	NetworkImageView photoImage;
	final PhotoGridAdapter owner;

	public GridItemHolder(PhotoGridAdapter adapter, View paramView)
	{
		this.owner = adapter;
		this.photoImage = (NetworkImageView) paramView.findViewById(R.id.gridviewitem_imageView1);
		this.photoImage.setLayoutParams(new RelativeLayout.LayoutParams(OfflineService.screenWidth / 3, OfflineService.screenWidth / 3));
		this.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.checkBox = (ImageView) paramView.findViewById(R.id.gridviewitem_checkBox1);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(OfflineService.screenWidth / 10, OfflineService.screenWidth / 10);
		// The left margin is a third of the width minus a tenth. For example, at screenWidth 1080
		// the photo is 360, the checkbox 108 and the margin 252, so the checkbox's right edge
		// meets the photo's.
		localLayoutParams.setMargins(OfflineService.screenWidth / 3 - OfflineService.screenWidth / 10, 0, 0, 0);
		this.checkBox.setLayoutParams(localLayoutParams);
		// Every cell shares the adapter's single checkbox listener, which finds the item from the
		// position tag set on each bind.
		this.checkBox.setOnClickListener(adapter.checkBoxClickListener);
	}
}
