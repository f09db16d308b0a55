/*
 * Maps a tapped cell on the more-functions grid to its action by position, in the order of
 * OtherFragment.titles. Positions 0, 1, 2, 3 and 5 start activities for result with request codes
 * 4, 999, 999, 17 and 999. Position 4 shows a feedback panel in the fragment's dialog, and
 * OtherDismissListener and OtherReturnListener handle its cancel and submit buttons.
 */
package molo.main.other;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import molo.addfriend.AddFriendActivity;
import molo.appc.R;
import molo.emotion.EmotionStoreActivity;
import molo.gui.other.newsInformation.NewInformationActivity;
import molo.gui.utils.CustomResponsePanel;
import molo.moloPoint.moloPointActivity;
import molo.setting.SetActivity;

final class OtherItemClickListener implements AdapterView.OnItemClickListener
{
	final OtherFragment fragment;

	OtherItemClickListener(OtherFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id)
	{
		Intent intent;
		
		switch (position) 
		{
			case 0:
				intent = new Intent(fragment.activity, AddFriendActivity.class);
				fragment.activity.startActivityForResult(intent, 4);
				
				break;
				
			case 2:
				intent = new Intent(fragment.activity, EmotionStoreActivity.class);
				fragment.activity.startActivityForResult(intent, 999);
				break;
			case 3:
				intent = new Intent(fragment.activity, NewInformationActivity.class);
				fragment.activity.startActivityForResult(intent, 17);
				break;
				
			case 1:
				intent = new Intent(fragment.activity, SetActivity.class);
				fragment.activity.startActivityForResult(intent, 999);
				break;
				
			case 5:
				intent = new Intent(fragment.activity, moloPointActivity.class);
				fragment.activity.startActivityForResult(intent, 999);
				break;
				
			case 4:
				// The panel is passed to OtherReturnListener so it can read the typed feedback
				// from inputField.
				final CustomResponsePanel panel = new CustomResponsePanel(fragment.activity);
				View panelView = panel.showMessagePanel(fragment.getString(R.string.title_QuestionFeedback), 
						fragment.getString(R.string.game_Problem_To_Service), 
						fragment.getString(R.string.cancel),
						new OtherDismissListener(this),					
						fragment.getString(R.string.returns),
						new OtherReturnListener(this, panel));
				// The fragment's shared dialog hosts the panel, so both button listeners can close
				// it through fragment.dialog.
				fragment.dialog.setContentView(panelView);
				fragment.dialog.show();
				break;
		}	
	}
}
