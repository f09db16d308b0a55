/*
 * Opens MyViewPagerActivity from the selected-photos grid at the tapped index. It passes the
 * selected paths as the page list and the activity's currentIndex, under request code 1.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SelectedItemClickListener implements View.OnClickListener
{
	final SelectedPhotoAdapter adapter;

	SelectedItemClickListener(SelectedPhotoAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		// The tag is the plain Integer that SelectedPhotoAdapter.getView sets on the photo, not
		// the image_tag key used by the album grid.
		int position = ((Integer) view.getTag()).intValue();
		Intent intent = new Intent(this.adapter.activity, MyViewPagerActivity.class);
		Bundle extras = new Bundle();
		extras.putStringArrayList("MEDIA_SELECT_PATH_LIST", this.adapter.selectedPaths);
		extras.putInt("position", position);
		extras.putInt("RecordNowAlbum", this.adapter.activity.currentIndex);
		intent.putExtras(extras);
		this.adapter.activity.startActivityForResult(intent, 1);
	}
}
