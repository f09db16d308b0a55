/*
 * Finds and sizes the views of one selected-photos cell with the same layout as the album grid: a
 * photo square one third of the screen width and a checkbox one tenth wide at its top-right
 * corner. Unlike the album cell, the checkbox is always visible, and the photo's click listener is
 * attached once here instead of on each bind.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.OfflineService;
import molo.appc.R;

final class SelectedItemHolder
{
	ImageView checkBox;
	NetworkImageView photoImage;
	final SelectedPhotoAdapter owner;

	public SelectedItemHolder(SelectedPhotoAdapter adapter, View paramView)
	{
		this.owner = adapter;
		this.photoImage = (NetworkImageView) paramView.findViewById(R.id.gridviewitem_imageView1);
		this.photoImage.setLayoutParams(new RelativeLayout.LayoutParams(OfflineService.screenWidth / 3, OfflineService.screenWidth / 3));
		this.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.photoImage.setOnClickListener(adapter.itemClickListener);
		this.checkBox = (ImageView) paramView.findViewById(R.id.gridviewitem_checkBox1);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(OfflineService.screenWidth / 10, OfflineService.screenWidth / 10);
		// For example, at screenWidth 720 the photo is 240, the checkbox 72 and the left margin
		// 168, so the checkbox sits flush with the photo's right edge.
		localLayoutParams.setMargins(OfflineService.screenWidth / 3 - OfflineService.screenWidth / 10, 0, 0, 0);
		this.checkBox.setLayoutParams(localLayoutParams);
		this.checkBox.setVisibility(View.VISIBLE);
		this.checkBox.setOnClickListener(adapter.checkBoxClickListener);
	}
}
