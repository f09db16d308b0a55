/*
 * Holds a grid cell's thumbnail and play icon. The constructor sizes the thumbnail to the
 * adapter's square cell, crops it to fill that cell, and sends its taps to the adapter's shared
 * click listener.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.View;
import android.widget.ImageView;

import molo.appc.R;

final class GridViewHolder {

	final MediaGridAdapter adapter;
	ImageView playIcon;
	ImageView thumbnail;

	public GridViewHolder(MediaGridAdapter mediaGridAdapter, View view) {

		adapter = mediaGridAdapter;

		playIcon = (ImageView) view.findViewById(R.id.iv_playIcon);

		thumbnail = (ImageView) view.findViewById(R.id.gridviewitem_imageView1);

		thumbnail.setLayoutParams(adapter.itemLayoutParams);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

		thumbnail.setOnClickListener(adapter.itemClickListener);

	}

}
