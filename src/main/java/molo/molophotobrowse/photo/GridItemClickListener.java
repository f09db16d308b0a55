/*
 * Handles a tap on a grid photo. For albumType 0 or 2, it replaces the selection with the tapped
 * path, returns it to the caller with result code 1 and finishes. For any other type, it opens
 * MyViewPagerActivity at that position with the current selection and album index, under request
 * code 1. In both cases the albums are handed to MediaManager first.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gs.molo.moloapp.controller.media.MediaManager;
import molo.appc.R;
import molo.molophotobrowse.MediaInfo;

final class GridItemClickListener implements View.OnClickListener
{
	final PhotoGridAdapter adapter;

	GridItemClickListener(PhotoGridAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		int position = ((Integer) view.getTag(R.id.image_tag)).intValue();

		// A position of -1 only shows the damaged-image toast. No selection change or navigation
		// happens.
		if (position == -1)
		{
			adapter.activity.showToast(R.string.toast_Image_damage);
			return;
		}

		if (PhotoListActivity.albumType == 0 || PhotoListActivity.albumType == 2)
		{
			// Clearing before adding makes exactly one path, the tapped one, go back to the
			// caller.
			this.adapter.selectedPaths.clear();
			this.adapter.selectedPaths.add(((MediaInfo) this.adapter.album.items.get(((Integer) position).intValue())).path);
		}

		MediaManager.setAlbums(this.adapter.activity.albums);

		if (PhotoListActivity.albumType != 2 && PhotoListActivity.albumType != 0)
		{
			Intent intent = new Intent(this.adapter.activity, MyViewPagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", ((Integer) position).intValue());
			bundle.putStringArrayList("MEDIA_SELECT_PATH_LIST", this.adapter.activity.selectedPaths);
			bundle.putInt("RecordNowAlbum", this.adapter.activity.currentIndex);
			intent.putExtras(bundle);
			this.adapter.activity.startActivityForResult(intent, 1);
		}
		else
		{
			Intent intent = new Intent();
			intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", this.adapter.activity.selectedPaths);
			this.adapter.activity.setResult(1, intent);
			this.adapter.activity.finish();
		}
	}
}
