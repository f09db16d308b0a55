/*
 * Shows contacts as an expandable list of groups, with a search box that filters them. The data
 * arrives asynchronously: postRefresh posts a request to the data thread, and the sections come
 * back through onSectionsLoaded. That method hands them to FriendListAdapter and reapplies each
 * group's arrowDown as expanded or collapsed. onResume, each search edit, removeEmptyGroups and
 * handleNotify all end in postRefresh. Lifecycle order matters: onAttach stores the MainActivity
 * that onCreate needs for the shared Dialog and FriendPopupPanel, and onCreateView creates the
 * adapter and search box that the other methods check or read.
 */
package molo.main.friend;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.util.Iterator;
import java.util.List;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.main.BackPressListener;
import molo.main.MainActivity;
import molo.ser.chat.ContactGroup;
import molo.ser.chat.MoloUser;

/**
 * 聯絡人列表的Fragment頁面：好友、群組與分類的分組列表，附搜尋
 */
public class FriendFragment extends Fragment implements BackPressListener,
		ExpandableListView.OnGroupClickListener, TextWatcher {

	/**
	 * Cast to MainActivity in onAttach, so hosting this fragment in any other activity throws
	 * ClassCastException there.
	 */
	MainActivity activity;

	public ExpandableListView contactList;

	FriendListAdapter adapter;

	/**
	 * 好友資訊彈出面板與其對話框
	 */
	FriendPopupPanel detailHelper;

	/**
	 * Created once in onCreate and passed to detailHelper, so the popup panel and every listener
	 * that dismisses panel.dialog close this same dialog.
	 */
	Dialog dialog;

	EditText searchInput;

	/**
	 * 長按選單所選的好友與其列類型(0 好友, 1 群組)
	 */
	long friendId;

	byte stateFlag;

	@Override
	public void onAttach(Activity activity) {
		Log.i("molo.main.FriendFragment", "onAttach()............");
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("molo.main.FriendFragment", "onCreate()............");
		dialog = new Dialog(this.activity, R.style.dialog);
		detailHelper = new FriendPopupPanel(this.activity, this, dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("molo.main.FriendFragment", "onCreateView()............");
		View view = inflater.inflate(R.layout.friendlist_panel, null);
		contactList = (ExpandableListView) view.findViewById(R.id.elv_FriendList);
		adapter = new FriendListAdapter(this.activity, this);
		contactList.setAdapter(adapter);
		contactList.setOnGroupClickListener(this);
		searchInput = (EditText) view.findViewById(R.id.et_FriendSearch);
		searchInput.addTextChangedListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("molo.main.FriendFragment", "onResume()............");
		postRefresh();
	}

	/**
	 * 向資料層要求聯絡人分組；有搜尋文字時只要求符合的分組(10033)，結果由onSectionsLoaded收到
	 */
	public final void postRefresh() {
		// searchInput is null until onCreateView runs, so a call that arrives before then sends
		// the unfiltered request 10032.
		if (searchInput != null && !TextUtils.isEmpty(searchInput.getText())) {
			OfflineService.appModel.postToDataThread(MessageFactory.create(10033,
					searchInput.getText().toString()));
		} else {
			OfflineService.appModel.postToDataThread(MessageFactory.create(10032));
		}
	}

	/**
	 * 顯示資料層送回的聯絡人分組，展開狀態跟隨各分組的arrowDown
	 */
	public final void onSectionsLoaded(List sections) {
		// A null adapter means the view does not exist yet, so the sections are dropped. onResume
		// requests them again once the view is built.
		if (adapter == null) {
			return;
		}
		adapter.setGroups(sections);
		// searchInput is assigned in the same onCreateView call as adapter, so it is present here.
		// The filter text is passed only for a non-empty search.
		if (!TextUtils.isEmpty(searchInput.getText())) {
			adapter.setFilterText(searchInput.getText().toString());
		}
		// Expansion is reapplied by index after every load. For example, groups with arrowDown
		// [true, false] expand row 0 and collapse row 1.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (((ContactGroup) adapter.getGroup(i)).arrowDown) {
				contactList.expandGroup(i);
			} else {
				contactList.collapseGroup(i);
			}
		}
	}

	/**
	 * 移除沒有聯絡人的分組，並重新要求最新資料
	 */
	public final void removeEmptyGroups() {
		if (adapter == null) {
			return;
		}
		// Removing through the Iterator avoids ConcurrentModificationException while walking
		// adapter.groups.
		for (Iterator i = adapter.groups.iterator(); i.hasNext();) {
			if (((ContactGroup) i.next()).contacts.size() == 0) {
				i.remove();
			}
		}
		adapter.notifyDataSetChanged();
		// The in-place removal shows at once. The follow-up request then replaces the groups when
		// onSectionsLoaded runs.
		postRefresh();
	}

	/**
	 * 好友面板開著時，依好友目前的最愛狀態更新最愛按鈕
	 */
	public final void refreshFavoriteButton() {
		// Only the friend panel mode has a favorite button to update; every other panel mode
		// returns at once.
		if (detailHelper.panelMode != FriendPopupPanel.MY_FRIEND) {
			return;
		}
		MoloUser friend = OfflineService.getAppModel().friendManager
				.findPlayer(detailHelper.friendMoloid);
		// If the moloid no longer finds a friend, the button keeps its current drawable.
		if (friend != null) {
			detailHelper.favoriteButton.setBackgroundResource(friend.getIsFavorite()
					? R.drawable.cb_detail_favorite_selected
					: R.drawable.cb_detail_favorite_normal);
		}
	}

	/**
	 * 好友異動(種類, 結果)送達：關閉進度並重新載入分組
	 */
	public final void handleNotify(int type, int result) {
		activity.hideProgress();
		postRefresh();
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ContactGroup group = (ContactGroup) adapter.getGroup(groupPosition);
		// The flag is kept on the ContactGroup, and onSectionsLoaded reads it when it reapplies
		// expansion after a reload.
		group.arrowDown = !group.arrowDown;
		if (group.arrowDown) {
			parent.expandGroup(groupPosition);
		} else {
			parent.collapseGroup(groupPosition);
		}
		adapter.notifyDataSetChanged();
		// Returning true marks the click as handled, so ExpandableListView does not toggle the
		// group a second time and undo the change.
		return true;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Each edit, including one that clears the box, posts a new request. An empty box switches
		// back to 10032.
		postRefresh();
	}

	@Override
	public final void onBackPressed() {
		// Back first clears the search, and only then leaves the activity.
		if (!TextUtils.isEmpty(searchInput.getText())) {
			// Setting empty text fires afterTextChanged, which posts the unfiltered request and
			// reloads the full list.
			searchInput.setText("");
		} else {
			activity.exitActivity();
		}
	}
}
