/*
 * Lets the user pick contacts from a searchable list and then acts on the picks according to the
 * intent's mode: it creates a group chat, adds members to a room, returns the picks to the caller,
 * or sends invites. The activity holds the shared state that its helper listeners and adapter read
 * and change directly: all candidates, the selected ones, the mode and the views. Candidates start
 * as the friend list. They can be trimmed by an intent extra or by the room's current members, or
 * replaced by invite candidates through a data callback. The activity registers with the group
 * service in onResume and removes itself in onPause. onResult branches on a result code and then
 * closes the screen, refilters the list, or opens the new chat.
 */
package molo.choosemember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.group.GroupMemberCallback;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.controller.group.GroupService;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.chathistory.ChatHistoryActivity;
import molo.callback.ResultCallback;
import molo.gui.image.ImageLoader;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseMemberActivity extends moloProcActivity
		implements GroupMemberCallback {

	// 当前界面
	ChooseMemberActivity thisActivity = null;
	/**搜索框 */
	AutoCompleteTextView searchInput = null;
	// 搜索按钮
	private Button searchButton = null;
	// 搜索面板
	LinearLayout searchPanel = null;

	/**清空搜索按钮 */
	LinearLayout searchClearLayout = null;
	// 退出搜索按钮
	private LinearLayout searchExitLayout = null;

	/**未找到提示 */
	TextView notFoundView = null;

	// 显示列表
	ListView memberList = null;
	/**
	 * Its label and enabled state follow selectedMembers through updateSendButton.
	 */
	private Button sendButton = null;
	ChooseMemberAdapter adapter = null;

	// 下载用户头像方法
	public ImageLoader imageLoader;

	/**房间管理器服务对象 */
	GroupService roomManager = null;
	// 用户组Id
	private String roomId = null;
	// 模式值 0-创建多人聊天室 1-聊天室添加成员 2-多人聊天室定制 3-选择且返回
	int mode = 0;
	// 定制聊天标志位
	boolean quickMode = false;

	// 所有联系人列表
	List allMembers = new ArrayList();
	// 已选定的联系人
	List selectedMembers = new ArrayList();

	// 回到界面刷新查询标志位
	private boolean reloadOnResume = false;

	// 触摸响应
	View.OnClickListener clickListener = new ChooseMemberClickListener(this);

	// 搜索框录入监听
	TextWatcher textWatcher = new ChooseMemberTextWatcher(this);

	/**数据接收处理对象 */
	ResultCallback dataListener = new ChooseMemberDataCallback(this);

	// 更新发送按钮状态，以及判断是否可点击
	private void updateSendButton() {
		// Mode 4 uses the invite label and every other mode uses the OK label; with three picks
		// the text becomes that label followed by "(3)".
		String text = getString((this.mode == 4) ? R.string.string_btn_Invite
				: R.string.OK);
		if (selectedMembers.size() > 0) {
			text += ("(" + selectedMembers.size() + ")");
		}
		sendButton.setText(text);

		// A disabled button fires no clicks, so the send handlers never run on an empty selection.
		sendButton.setEnabled(selectedMembers.size() > 0);
	}

	// 返回选中列表
	public final List getSelectedMembers() {
		// Refreshes the button as a side effect on every read; callers such as the row click
		// listener and MemberViewHolder query or mutate the returned live list directly.
		updateSendButton();
		return selectedMembers;
	}

	// 增加一个
	public final void addSelectedMember(Object obj) {
		// contains and remove on this list compare with equals against the same objects the
		// adapter shows.
		this.selectedMembers.add(obj);
		updateSendButton();
	}

	@Override
	public final void onResult(Object... args) {
		// args[0] is the result code; the payload after it differs per code, so each branch casts
		// its own slots.
		int code = (Integer) args[0];
		GroupChatRoom room;
		boolean result;
		String roomId;
		switch (code) {
		// The payload is a single Boolean; on success the screen closes, on failure the
		// invite-failed hint is shown and the screen stays open.
		case 13007:
			result = (Boolean) args[1];
			this.thisActivity.refreshDisplay();
			if (result) {
				this.finish();
			} else {
				this.thisActivity.showToast(R.string.hint_Inivte_Fail);
			}
			break;
		// Hides friends who are already in the room: for each room member, the friend with the
		// same key is dropped unless the member's state is 2, 3 or 4. Example: a friend in the
		// room with state 1 disappears from the list, one with state 3 stays selectable.
		case 13016:
			room = (GroupChatRoom) args[1];
			List members = room.getMemberList();
			List tmp = new ArrayList();
			tmp.addAll(allMembers);
			for (Object obj : members) {
				Iterator ite = allMembers.iterator();
				while(ite.hasNext()){
					Object user = (Object) ite.next();
					if(((MoloUser)user).getMoloKey().equals(((GroupMemberImpl)obj).getMoloKey())){
						if(((GroupMemberImpl)obj).getState() != 2 &&
								((GroupMemberImpl)obj).getState() != 3 &&
								((GroupMemberImpl)obj).getState() != 4 ){
							// Removing through the list rather than the iterator works only
							// because the break below leaves the iteration at once.
							allMembers.remove(user);
							break;
						}
					}
				}
			}
			// In mode 1 this is where the list is first filled, since onCreate leaves the adapter
			// empty in that mode.
			this.adapter.setItems(allMembers);
			break;
		// The payload is the new room id followed by a Boolean success flag.
		case 13023:
			roomId = String.valueOf(args[1]);
			result = (Boolean) args[2];
			this.thisActivity.refreshDisplay();
			if (result) {
				Intent intent = new Intent();
				// 关闭界面
				if (this.mode == 2) {
					// Mode 2 also reports RESULT_OK to the screen that started it before moving on
					// to the new room's chat.
					this.setResult(Activity.RESULT_OK, intent);
				}
				intent.setClass(this.thisActivity, ChatHistoryActivity.class);
				// Opens ChatHistoryActivity on the new room with type 4 and the room id, then
				// closes this picker.
				intent.putExtra("type", 4);
				intent.putExtra("roomid", roomId);
				this.thisActivity.startActivity(intent);
				this.finish();
			} else {
				this.thisActivity.showToast(R.string.hint_Create_Fail);
			}
			break;
		}
	}

	/**
	 * Reloads the room only in mode 1, the mode whose send action adds members to the room named
	 * by roomId.
	 */
	public final void onEnterRoom() {
		if (this.mode == 1) {
			GroupService.loadRoom(this.roomId);
		}
	}

	public final void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {

		// Back is consumed in stages: the first press clears typed search text, the next hides the
		// search panel, and only then does the activity close.
		if (!TextUtils.isEmpty(searchInput.getText())) {
			searchInput.setText("");
			return;
		}

		if (searchPanel.getVisibility() == View.VISIBLE) {
			searchPanel.setVisibility(View.GONE);
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		roomId = thisActivity.getIntent().getStringExtra("roomid");
		// A missing mode defaults to -1, which matches no case in the send handler, so the send
		// button then does nothing.
		mode = thisActivity.getIntent().getIntExtra("mode", -1);
		// 是否定制模式
		this.quickMode = getIntent().getBooleanExtra("isQuick", false);
		// Quick mode and mode 1 both defer a room load to the first onResume.
		if (this.quickMode) {
			reloadOnResume = true;
		}
		
		// 载入所有好友列表
		allMembers.addAll(OfflineService.appModel.friendManager.getRealFriends());
		// Used to register this activity as a callback in onResume and remove it in onPause.
		roomManager = OfflineService.serviceLocator.getGroupService();
		// 获取头像显示对象
		imageLoader = new ImageLoader(activity);
		
		// 设置窗体接口
		View contentView = activity
				.getLayoutInflater().inflate(R.layout.friendlist_sendchoice_panel, null);
		
		// 显示标题
		if (this.mode == 4) {
			TextView label = (TextView) contentView.findViewById(R.id.tv_title);
			label.setText(getString(R.string.invite_Friend));
		}else{
			TextView label = (TextView) contentView.findViewById(R.id.tv_title);
			label.setText(getString(R.string.title_ChooseMember));
		}
		
		// 搜索按钮
		searchButton = (Button)contentView.findViewById(R.id.btn_title_choose_search);
		searchButton.setOnClickListener(clickListener);
		// 搜索面板
		this.searchPanel = (LinearLayout) contentView
				.findViewById(R.id.ll_title_choose_search);
		// 搜索框
		this.searchInput = (AutoCompleteTextView) contentView
				.findViewById(R.id.ACT_ChooseSearch);
		// 设置搜索监听
		this.searchInput.addTextChangedListener(textWatcher);
		/**清空搜索按钮 */
		this.searchClearLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_choose_search_clear);
		// The clear control stays hidden until text is typed; ChooseMemberTextWatcher toggles it.
		this.searchClearLayout.setVisibility(View.GONE);
		this.searchClearLayout.setOnClickListener(this.clickListener);
		/**退出搜索 */
		this.searchExitLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_choose_search_exit);
		this.searchExitLayout.setOnClickListener(this.clickListener);
		// 显示未找到
		notFoundView = (TextView) contentView
				.findViewById(R.id.tv_NotFound);

		sendButton = (Button) contentView
				.findViewById(R.id.btn_SendChoice);
		// Starts disabled because nothing is selected yet.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(this.clickListener);

		// 列表适配器
		adapter = new ChooseMemberAdapter(thisActivity);

		memberList = (ListView) contentView.findViewById(R.id.lv_SendChoice_FriendList);
		memberList.setAdapter(adapter);
		
		// Mode 1 gets its list later from the room load; the other modes fill it here.
		if (mode == 1) {
			this.reloadOnResume = true;
		} else {
			if (mode == 2) {
				// In mode 2 the friend passed in is left out of the candidates because the send
				// handler always appends that friend's key itself.
				String friendId = getIntent().getStringExtra("friend_molo_key");
				for (int index = 0; index < allMembers.size(); index++) {
					if (((MoloUser) allMembers.get(index)).getMoloKey().equals(
							friendId)) {
						// Only the first match is removed, and the break also avoids walking on
						// past the shifted indexes.
						allMembers.remove(index);
						break;
					}
				}
			}
			// 邀请模式下从服务加载联系人
			if (this.mode != 4) {
				// Non-invite modes show the friend list at once; mode 4 instead waits for
				// ChooseMemberDataCallback to replace allMembers with invite candidates.
				adapter.setItems(allMembers);
			} else {
				OfflineService.appModel.groupManager.loadInviteCandidates(dataListener);
			}
		}
		
		setContentView(contentView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the activity is not registered while paused.
		this.roomManager.removeCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.roomManager.addCallback(this);
		
		if (this.reloadOnResume) {
			// The flag is cleared so the load runs on the first resume only, not every time the
			// user returns.
			GroupService.loadRoom(this.roomId);
			this.reloadOnResume = false;
		}
	}

}
