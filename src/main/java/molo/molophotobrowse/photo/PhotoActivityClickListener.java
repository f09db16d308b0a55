/*
 * Routes clicks on PhotoActivity's bar buttons by view id. The album and cancel buttons both
 * navigate back, the selected tab switches the grid to the current selection, and send returns the
 * selection to the caller. Switching to the selected tab sets currentIndex to selectedMode and
 * swaps the buttons' enabled state and styling before deciding what the grid shows.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.AlertPanel;

final class PhotoActivityClickListener implements View.OnClickListener
{
	final PhotoActivity activity;

	PhotoActivityClickListener(PhotoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View gridviewitem_imageView1)
	{
		int id = gridviewitem_imageView1.getId();
		if (id == R.id.btn_album || id == R.id.tv_cancel)
		{
			activity.navigateBack();
		}
		else if (id == R.id.btn_selected)
		{
			activity.titleView.setText(OfflineService.instance.getString(R.string.selected_img));
			activity.currentIndex = PhotoActivity.selectedMode;
			activity.selectedButton.setEnabled(false);
			activity.albumButton.setEnabled(true);
			activity.selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back_down);
			activity.selectedButton.setTextColor(activity.getResources().getColor(R.color.tab_back_color));
			activity.albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back_down);
			activity.albumButton.setTextColor(activity.getResources().getColor(R.color.friend_status_color));
			// With nothing selected, the grid is hidden and the empty layout is shown, and the
			// grid's adapter is left unchanged.
			if (activity.selectedPaths.size() == 0)
			{
				activity.gridView.setVisibility(View.INVISIBLE);
				activity.emptyLayout.setVisibility(View.VISIBLE);
				return;
			}

			// The path map is rebuilt and the adapter is pointed at the activity's current
			// selectedPaths before it is attached, so the grid reads the list as it is now.
			activity.buildPathMap();
			activity.selectedAdapter.reloadSelectedPaths();
			activity.gridView.setAdapter(activity.selectedAdapter);
		}
		else if (id == R.id.btn_send)
		{
			if (activity.selectedPaths.size() > 0)
			{
				// The intent that launched the activity is reused to carry the selection back,
				// with result code 1.
				Intent intent = activity.getIntent();
				intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", activity.selectedPaths);
				activity.setResult(1, intent);
				activity.finish();
			}
			else
			{
				// An empty send shows an alert in the shared dialog. No confirm listener is set on
				// it here.
				AlertPanel panel = new AlertPanel(activity, activity);
				panel.setMessage(activity.getString(R.string.hint_no_select_photo));
				activity.dialog.setContentView(panel.getPanel());
				activity.dialog.show();
			}
		}
	}
}
