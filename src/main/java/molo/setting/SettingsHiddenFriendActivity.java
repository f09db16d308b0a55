/*
 * Lists hidden friends. A HiddenFriendAdapter feeds the ListView, and a HiddenFriendController,
 * obtained from the NotificationHandler in the service locator, delivers lists through the
 * HiddenFriendListener callbacks. Each resume registers this activity, shows progress and posts
 * message 10008, and each pause unregisters it. Loaded and updated lists are handled the same way:
 * the adapter's items are replaced and the empty-state panel shows only when there are none.
 */
package molo.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.friends.HiddenFriendController;
import gs.molo.moloapp.controller.friends.listener.HiddenFriendListener;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;

public class SettingsHiddenFriendActivity extends moloProcActivity implements
		HiddenFriendListener {
	LinearLayout rootView;
	public ImageLoader helperView;
	public HiddenFriendAdapter adapter;
	HiddenFriendController controller;
	public LinearLayout emptyPanel;
	ListView listView;
	/**
	 * Always this activity. It is the value passed to addListener and removeListener.
	 */
	SettingsHiddenFriendActivity activity20;

	@Override
	public final void onRequestFailed(int paramInt) {
		this.refreshDisplay();
		// Refresh first, then hand the failure code to the base class.
		this.handleSpecialMessage(paramInt);
	}

	@Override
	public final void onHiddenListLoaded(List list) {
		this.refreshDisplay();
		adapter.setItems(list);
		LinearLayout panel = null;
		int show = View.GONE;
		// emptyPanel is hidden when the adapter has at least one item and shown when it has none,
		// including for an empty list.
		if (adapter.getCount() > 0) {
			panel = emptyPanel;
			show = View.GONE;
		} else {
			panel = emptyPanel;
			show = View.VISIBLE;
		}
		panel.setVisibility(show);
	}

	@Override
	public final void onHiddenListUpdated(List list) {
		this.refreshDisplay();
		adapter.setItems(list);
		LinearLayout panel = null;
		int show = View.GONE;
		// Same visibility rule as onHiddenListLoaded, applied after the new items are set.
		if (adapter.getCount() > 0) {
			panel = emptyPanel;
			show = View.GONE;
		} else {
			panel = emptyPanel;
			show = View.VISIBLE;
		}
		panel.setVisibility(show);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity20 = SettingsHiddenFriendActivity.this;
		controller = ((HiddenFriendController) ((NotificationHandler) OfflineService.serviceLocator
				.getController(NotificationHandler.class))
				.getNotifier(HiddenFriendController.class));
		rootView = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.settings_hiddenfriendactivity, null);
		TextView titleText = (TextView) rootView
				.findViewById(R.id.tv_title);
		titleText.setText(OfflineService.instance.getString(R.string.title_SetHiddenFriend));
		listView = (ListView) rootView.findViewById(R.id.lv_FriendList_HideLockList);

		helperView = new ImageLoader(this);
		adapter = new HiddenFriendAdapter(this);
		// The adapter is created with this activity and attached before any list arrives, so the
		// list starts empty until a callback calls setItems.
		listView.setAdapter(this.adapter);

		emptyPanel = (LinearLayout) rootView
				.findViewById(R.id.no_friendlist_lock_panel);

		this.setView(rootView);
	}

	@Override
	protected void onPause() {
		// The listener is removed before super.onPause, so no callback reaches a paused screen.
		this.controller.removeListener(this.activity20);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.controller.addListener(this.activity20);
		// Progress is shown before the request is posted. Both list callbacks and onRequestFailed
		// begin with refreshDisplay.
		this.showProgress();
		Message localMessage = MessageFactory.obtain(10008);
		OfflineService.appModel.postToDataThread(localMessage);
	}
}
