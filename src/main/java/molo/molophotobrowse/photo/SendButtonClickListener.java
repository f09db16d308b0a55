/*
 * Handles the send button in MyViewPagerActivity. With a nonempty selection, it calls
 * removeDeselectedItems, returns selectedPaths with result code 1 and finishes. Otherwise it shows
 * a long toast.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;

final class SendButtonClickListener implements View.OnClickListener
{
	final MyViewPagerActivity activity;

	SendButtonClickListener(MyViewPagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View viewPager)
	{
		// Clicks from views other than btn_send are ignored.
		if (viewPager.getId() == R.id.btn_send)
		{
			if (activity.selectedPaths.size() > 0)
			{
				activity.removeDeselectedItems();
				Intent intent = new Intent();
				intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", activity.selectedPaths);
				activity.self.setResult(1, intent);
				activity.finish();
			}
			else
			{
				Toast.makeText(activity, OfflineService.instance.getString(R.string.hint_no_select_photo), Toast.LENGTH_LONG).show();
			}
		}
	}
}
