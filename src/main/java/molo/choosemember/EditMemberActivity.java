/*
 * Shows the user's members in a searchable list and lets the user hide or block a selection.
 * Loading, searching and the hide and block actions are posted as messages to the app's data
 * thread. The activity implements MemberEditCallback, whose methods update the list and the search
 * results and report the outcome of an action. It registers with the member service in onResume
 * and unregisters in onPause. pendingAction records which action was sent so the success toast can
 * name it.
 */
package molo.choosemember;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notification.MemberEditService;
import molo.choosemember.MemberEditCallback;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EditMemberActivity extends moloProcActivity
		implements MemberEditCallback {
	EditMemberActivity thisActivity;
	/**父级容器 */
	LinearLayout contentView;
	/**适应布局 */
	LinearLayout.LayoutParams layoutParams;
	/**管理好友按钮 */
	Button manageButton;
	/**搜索框 */
	EditText searchEdit;
	/**取消搜索按钮 */
	Button cancelSearchButton;

	/**列表显示 */
	ListView memberList;
	/**
	 * EditMemberButtonUpdater sets the labels and enabled state of this button and hideButton from
	 * the size of members.
	 */
	Button lockButton;
	Button hideButton;
	/**
	 * Read by EditMemberButtonUpdater and the click listener as the set of members to act on; it
	 * is created empty in onCreate.
	 */
	List members;
	
	/**列表适配器 */
	MemberListAdapter adapter;

	// 下载用户头像方法
	public ImageLoader imageLoader;
	
	/**联系人服务对象 */
	MemberEditService memberService = (MemberEditService) ((NotificationHandler) OfflineService.serviceLocator
			.getService(NotificationHandler.class))
			.getNotifier(MemberEditService.class);
	
	/**处理结果，1:隐藏 2:屏蔽 */
	int pendingAction = 0;
	
	/**搜索作用 */
	TextWatcher searchWatcher = new EditMemberTextWatcher(this);
	/**操作监听 */
	View.OnClickListener buttonListener = new EditMemberClickListener(this);
	
	// 跳转触摸
	View.OnClickListener manageListener = new ManageFriendClickListener(this);
	
	@Override
	public final void onActionSuccess() {
		// pendingAction 1 gives the hidden-success toast; any other value, such as 2 from block,
		// gives the blocked-success toast.
		showToast(pendingAction == 1 ? R.string.hint_hiddenFriendSuccess
				: R.string.hint_blockFriendSuccess);
		refreshDisplay();
		thisActivity.finish();
	}

	@Override
	public final void onActionFailed(int moloErrorCode) {
		refreshDisplay();
		// The error code is handed to handleSpecialMessage from moloProcActivity, and the screen
		// stays open.
		handleSpecialMessage(moloErrorCode);
	}

	@Override
	public final void onMembersLoaded(List list) {
		refreshDisplay();
		// Replaces the adapter's data with the loaded list.
		this.adapter.setMembers(list);
	}

	public final void onDisconnected(int reason) {
		refreshDisplay();
		// Only this one reason value shows the disconnect toast; any other reason just refreshes
		// the display.
		if (reason == 65535) {
			Toast.makeText(thisActivity, getString(R.string.hint_Disconnect),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onSearchResult(List matches) {
		// Search results put the adapter in search mode and reveal the cancel button;
		// EditMemberTextWatcher undoes both when the field empties.
		adapter.searchMode = true;
		this.cancelSearchButton.setVisibility(View.VISIBLE);
		adapter.setSearchResults(matches);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// 返回刷新
		thisActivity.setResult(3);
		thisActivity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		
		// 设置窗体接口
		contentView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.editfriend_panel, null);
		TextView label = (TextView) contentView.findViewById(R.id.tv_title);
		label.setText(OfflineService.instance.getString(R.string.title_EditMember));
		
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		// 管理按钮
		manageButton = (Button) contentView.findViewById(R.id.btn_ManageFriend);
		searchEdit = (EditText) contentView
				.findViewById(R.id.et_EditFriendSearch);
		cancelSearchButton = (Button) contentView
				.findViewById(R.id.btn_CancelEditSearch);
		memberList = (ListView) contentView
				.findViewById(R.id.lv_Edit_FriendList);
		lockButton = (Button) contentView.findViewById(R.id.btn_Lock);
		hideButton = (Button) contentView.findViewById(R.id.btn_Hide);
		manageButton.setOnClickListener(manageListener);
		adapter = new MemberListAdapter(this);
		members = new ArrayList();
		
		// 头像显示对象
		imageLoader = new ImageLoader(thisActivity);
		memberList.setAdapter(adapter);
		searchEdit.addTextChangedListener(searchWatcher);
		cancelSearchButton.setOnClickListener(buttonListener);
		// Selection changes in the adapter go to EditMemberButtonUpdater, which updates the hide
		// and block buttons.
		adapter.selectionListener = new EditMemberButtonUpdater(this);
		lockButton.setOnClickListener(buttonListener);
		hideButton.setOnClickListener(buttonListener);

		setView(contentView);
	}

	@Override
	protected void onPause() {
		// Unregisters before super.onPause, mirroring the registration in onResume.
		this.memberService.removeCallback(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		memberService.addCallback(this);

		// Every resume shows progress and posts request 10001 to the data thread, so the list is
		// requested again each time the screen returns.
		showProgress();
		Message msg = MessageFactory
				.createMessage(10001);
		OfflineService.appModel.postToDataThread(msg);
	}
}
