/*
 * Deselects a photo from the selected-photos grid. The checkbox's tag is an index into the
 * adapter's selectedPaths, and that path finds its MediaInfo in activity.mediaByPath. Clearing the
 * flag decrements selectedCount on the album at index mediaType and removes the path. The empty
 * layout is shown when no paths remain.
 */
package molo.molophotobrowse.photo;

import android.view.View;

import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class SelectedCheckBoxClickListener implements View.OnClickListener
{
	final SelectedPhotoAdapter adapter;

	SelectedCheckBoxClickListener(SelectedPhotoAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View paramView)
	{
		SelectedPhotoAdapter.playClickAnimation(paramView);
		int position = ((Integer) paramView.getTag()).intValue();
		String selectedPath = (String) this.adapter.selectedPaths.get(position);
		// Tapping an item that is already deselected changes nothing and only refreshes the grid
		// and the count.
		if (((MediaInfo) this.adapter.activity.mediaByPath.get(selectedPath)).selected)
		{
			((MediaInfo) this.adapter.activity.mediaByPath.get(selectedPath)).selected = false;
			AlbumInfo mediaInfo = (AlbumInfo) this.adapter.activity.albums.get(((MediaInfo) this.adapter.activity.mediaByPath.get(selectedPath)).mediaType);
			mediaInfo.selectedCount = mediaInfo.selectedCount - 1;
			this.adapter.selectedPaths.remove(selectedPath);
			if (this.adapter.selectedPaths.size() == 0)
			{
				this.adapter.registeredLayout.setVisibility(View.VISIBLE);
			}
		}

		// Removing a path shifts the later indices, so the grid is redrawn to restamp every
		// position tag.
		this.adapter.notifyDataSetChanged();
		this.adapter.updateSelectCount();
	}
}
