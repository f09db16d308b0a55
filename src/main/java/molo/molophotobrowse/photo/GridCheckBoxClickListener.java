/*
 * Toggles one photo's selection when its grid checkbox is tapped. The view's tag gives the item's
 * position in the adapter's album. Selecting or deselecting updates the item's selected flag, the
 * checkbox image, the album's selectedIndexes, the selectedPaths list it shares with the activity,
 * and one album's selectedCount. A new selection is refused with an alert once selectedPaths
 * reaches PhotoListActivity.maxImageNumber. After every tap, including a refused one, the
 * activity's selected-count display is refreshed.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.AlertPanel;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class GridCheckBoxClickListener implements View.OnClickListener
{
	final PhotoGridAdapter adapter;

	GridCheckBoxClickListener(PhotoGridAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View paramView)
	{
		PhotoGridAdapter.playClickAnimation(paramView);
		// The tag is the Integer that PhotoGridAdapter.getView sets on each bind.
		int position = ((Integer) paramView.getTag()).intValue();
		ImageView imageView = (ImageView) paramView;
		AlbumInfo mediaInfo;
		if (((MediaInfo) this.adapter.album.items.get(position)).selected)
		{
			((MediaInfo) this.adapter.album.items.get(position)).selected = false;
			imageView.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
			// Integer.valueOf makes this the remove(Object) overload, so it drops the entry equal
			// to position rather than the element at index position.
			this.adapter.album.selectedIndexes.remove(Integer.valueOf(position));
			this.adapter.selectedPaths.remove(((MediaInfo) this.adapter.album.items.get(position)).path);
			// When currentIndex equals PhotoActivity.lastMode, the count goes to the album at
			// index mediaType in activity.albums instead of the adapter's own album. Selection
			// makes the same choice, so each increment is undone on the same album.
			if (this.adapter.activity.currentIndex == PhotoActivity.lastMode)
			{
				mediaInfo = (AlbumInfo) this.adapter.activity.albums.get(((MediaInfo) this.adapter.album.items.get(position)).mediaType);
			}
			else
			{
				mediaInfo = this.adapter.album;
			}
			mediaInfo.selectedCount = mediaInfo.selectedCount - 1;
		}
		else if (this.adapter.selectedPaths.size() >= PhotoListActivity.maxImageNumber)
		{
			AlertPanel panel = new AlertPanel(this.adapter.activity, this.adapter.activity);
			panel.setMessage(String.format(OfflineService.instance.getString(R.string.send_limit_count), Integer.valueOf(PhotoListActivity.maxImageNumber)));
			panel.setConfirmListener(new DismissDialogClickListener(this));
			this.adapter.activity.dialog.setContentView(panel.getPanel());
			this.adapter.activity.dialog.show();
		}
		else
		{
			((MediaInfo) this.adapter.album.items.get(position)).selected = true;
			imageView.setImageResource(R.drawable.imagedetail_top_select_btn_down);
			this.adapter.album.selectedIndexes.add(Integer.valueOf(position));
			this.adapter.selectedPaths.add(((MediaInfo) this.adapter.album.items.get(position)).path);
			if (this.adapter.activity.currentIndex == PhotoActivity.lastMode)
			{
				mediaInfo = (AlbumInfo) this.adapter.activity.albums.get(((MediaInfo) this.adapter.album.items.get(position)).mediaType);
			}
			else
			{
				mediaInfo = this.adapter.album;
			}
			mediaInfo.selectedCount = mediaInfo.selectedCount + 1;
		}

		this.adapter.activity.updateSelectedCount();
	}
}
