/*
 * Holds the views of one album row so that AlbumListAdapter can reuse an inflated row without
 * finding its views again.
 */
package molo.molophotobrowse.photo;

import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

final class AlbumHolder
{
	TextView titleView;
	TextView countView;
	TextView selectedCountView;
	NetworkImageView coverImage;
	final PhotoListActivity activity;

	AlbumHolder(PhotoListActivity paramPhotoListActivity)
	{
		this.activity = paramPhotoListActivity;
	}
}
