/*
 * Builds the more-functions page: a grid of feature cells whose titles, icons and badge statuses
 * are three arrays matched by index. onCreateView stores a fetched news count in preferences,
 * reads unread notices 0 to 5 into statuses and attaches OtherItemClickListener, which opens a
 * screen or the feedback dialog for the tapped cell. onResume refreshes the unread tracker and
 * puts a rebuilt statuses array into the existing adapter, turning a positive count in slot 2 into
 * "N". The dialog created in onCreate is shared with the feedback panel's listeners.
 */
package molo.main.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import molo.a.util.AppUtils;
import molo.a.util.NewsCountFetcher;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.main.MainActivity;

/**
  * 更多功能的Fragment頁面
  */
public class OtherFragment extends Fragment
{	
	/**
	 * Host activity; the cast in onAttach requires a MainActivity, and onCreate uses it to build
	 * the dialog.
	 */
	MainActivity activity;

	LinearLayout panelLayout;
	
	LinearLayout.LayoutParams layoutParams;
	
	public OtherGridAdapter adapter;
	
	GridView gridView;
	
	/**
	 * Shared with OtherItemClickListener, OtherDismissListener and OtherReturnListener, which show
	 * and close the feedback panel in it.
	 */
	Dialog dialog;
	
	/**
	 * Built when the fragment object is constructed, so OfflineService.instance must already
	 * exist; the order must match icons and statuses.
	 */
	String[] titles = {
		OfflineService.instance.getString(R.string.add_Friend),
		OfflineService.instance.getString(R.string.title_Setting),
		OfflineService.instance.getString(R.string.title_EmotionSet),
		OfflineService.instance.getString(R.string.title_NewsInformation),
		OfflineService.instance.getString(R.string.title_QuestionFeedback),
		OfflineService.instance.getString(R.string.title_MoloCount)
	};

	Drawable[] icons;
	
	public int index = 0;
	
	public String[] statuses;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.i("molo.main.OtherFragment", "onActivityCreate()............");
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		Log.i("molo.main.OtherFragment", "onAttach()............");
		super.onAttach(activity);
		this.activity = (MainActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onAttach has already set activity by the time this runs.
		this.dialog = new Dialog(this.activity,R.style.dialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
	{
		Log.i("molo.main.OtherFragment", "onCreateView()............");
		panelLayout = (LinearLayout)inflater.inflate(R.layout.other_panel, null);

		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		new NewsCountFetcher();
		// The fetched news count is stored under NewsAlreadyRead in the MoloApp preferences each
		// time the view is created.
		int cnt = NewsCountFetcher.fetchNewsCount(OfflineService.instance.getString(R.string.string_country_name), "");
		AppUtils.putPreference(this.activity, "MoloApp", "NewsAlreadyRead", cnt, 2);
		
		icons = new Drawable[]{
		this.activity.getResources().getDrawable(R.drawable.icon_other_addfriend),
		this.activity.getResources().getDrawable(R.drawable.icon_other_setting),
		this.activity.getResources().getDrawable(R.drawable.icon_other_pic),
		this.activity.getResources().getDrawable(R.drawable.icon_other_news),
		this.activity.getResources().getDrawable(R.drawable.icon_other_question),
		this.activity.getResources().getDrawable(R.drawable.icon_other_count)};
						
        // Each cell's status string comes from unread tracker slots 0 to 5, in the same order as
        // titles.
        this.statuses = new String[] {
        		OfflineService.getAppModel().unreadTracker.getNotice(0),
        		OfflineService.getAppModel().unreadTracker.getNotice(1),
        		OfflineService.getAppModel().unreadTracker.getNotice(2),
        		OfflineService.getAppModel().unreadTracker.getNotice(3),
        		OfflineService.getAppModel().unreadTracker.getNotice(4),
        		OfflineService.getAppModel().unreadTracker.getNotice(5)
        };
        
		// The adapter keeps these array references; onResume later swaps in a new statuses array.
		this.adapter = new OtherGridAdapter(this.activity, titles, icons, statuses);
		
		this.gridView = (GridView)panelLayout.findViewById(R.id.gv_Other);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new OtherItemClickListener(this));

		return panelLayout;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("molo.main.OtherFragment", "onDestroy()............");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.i("molo.main.OtherFragment", "onDestroyView()............");
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Log.i("molo.main.OtherFragment", "onDetach()............");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.i("molo.main.OtherFragment", "onPause()............");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes the tracker before reading notices, so the badges reflect current counts.
		OfflineService.appModel.unreadTracker.refresh();
		String noticheck =  OfflineService.getAppModel().unreadTracker.getNotice(2);
		// Slot 2 becomes a flag: a positive number turns into "N", while "0" and "N" stay as they
		// are, so "3" becomes "N". parseInt throws NumberFormatException for any other non-numeric
		// value.
		if (!noticheck.equals("N"))
		{
			if (Integer.parseInt(noticheck) > 0)
				noticheck = "N";
		}
		
		this.statuses = new String[] {
        		OfflineService.getAppModel().unreadTracker.getNotice(0),
        		OfflineService.getAppModel().unreadTracker.getNotice(1),
        		noticheck,
        		OfflineService.getAppModel().unreadTracker.getNotice(3),
        		OfflineService.getAppModel().unreadTracker.getNotice(4),
        		OfflineService.getAppModel().unreadTracker.getNotice(5)
        };
        // Replacing the adapter's array and notifying redraws the badges without rebuilding the
        // grid.
        this.adapter.statuses = this.statuses;
        this.adapter.notifyDataSetChanged();
		
		Log.i("molo.main.OtherFragment", "onResume()............");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.i("molo.main.OtherFragment", "onStart()............");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.i("molo.main.OtherFragment", "onStop()............");
	}
}
