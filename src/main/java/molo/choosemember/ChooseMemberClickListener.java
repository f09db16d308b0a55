/*
 * Handles the picker's buttons: opening, clearing and leaving search, plus the send button, whose
 * action depends on the activity's mode. Sending turns the selected contacts into key arrays for
 * group service calls, or into results returned to the calling screen. Modes 0 to 2 show progress
 * and leave closing the screen to the activity's onResult, while modes 3 and 4 finish right away.
 */
package molo.choosemember;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.controller.group.GroupService;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;
import molo.a.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class ChooseMemberClickListener implements View.OnClickListener {
	final ChooseMemberActivity activity;

	ChooseMemberClickListener(ChooseMemberActivity a) {
		activity=a;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_choose_search:// 显示搜索框
			// 获得焦点，键盘出现
			activity.searchPanel.setVisibility(View.VISIBLE);
			activity.searchInput.requestFocus();
			// Focus is moved to the search input before toggling so the keyboard targets that
			// field.
			AppUtils.toggleKeyboard(activity.thisActivity);
			break;

		case R.id.ll_choose_search_clear:
			// 清空搜索
			activity.searchInput.setText("");
			activity.adapter.setItems(activity.allMembers);
			activity.memberList.setVisibility(View.VISIBLE);
			activity.notFoundView.setVisibility(View.GONE);
			// 键盘隐藏
			AppUtils.hideKeyboard(activity.thisActivity);
			break;
		case R.id.ll_choose_search_exit: // 退出搜索
			// 键盘隐藏
			AppUtils.hideKeyboard(activity.thisActivity);
			activity.searchPanel.setVisibility(View.GONE);
			activity.notFoundView.setVisibility(View.GONE);
			// Clearing the text fires ChooseMemberTextWatcher, which puts the full list back into
			// the adapter.
			activity.searchInput.setText("");
			break;

		case R.id.btn_SendChoice:// 发送选择
			switch (activity.mode) {
			case 0:
				// Mode 0 sends only the selected keys to create a new room.
				String[] userIds = new String[activity.selectedMembers.size()];
				for (int index = 0; index < userIds.length; index++) {
					userIds[index] = ((MoloUser) activity.selectedMembers
							.get(index)).getMoloKey();
				}
				GroupService.createRoom(userIds);
				activity.thisActivity.showProgress();
				break;
			case 1:
				String[] userIds1 = new String[activity.selectedMembers.size()];
				for (int index = 0; index < userIds1.length; index++) {
					userIds1[index] = ((MoloUser) activity.selectedMembers
							.get(index)).getMoloKey();
				}
				// Mode 1 adds the picks to the room named by the roomid extra.
				String roomId = activity.getIntent().getStringExtra("roomid");
				GroupService.addMembers(roomId, userIds1);
				activity.thisActivity.showProgress();
				break;
			case 2:
				// One extra slot holds the friend this screen was opened for; with picks A and B
				// and friend F the array is [A, B, F].
				String[] friendIds = new String[activity.selectedMembers.size() + 1];
				for (int index = 0; index < (friendIds.length - 1); index++) {
					friendIds[index] = ((MoloUser) activity.selectedMembers
							.get(index)).getMoloKey();
				}

				// selectedMembers.size() is the last index, the slot the loop leaves free.
				friendIds[activity.selectedMembers.size()] = activity
						.getIntent().getStringExtra("friend_molo_key");
				GroupService.createRoom(friendIds);
				activity.thisActivity.showProgress();

				break;
			case 3:
				// Example: picked ids 12 and 40 give the string "12,40".
				int index = 0;
				StringBuffer buff = new StringBuffer();
				for (Object obj : activity.selectedMembers) {
					MoloUser info = (MoloUser) obj;
					// Every entry uses getMoloid, and later ones have
					// a comma before it.
					buff.append(index == 0 ? info.getMoloid() : ","
							+ info.getMoloid());
					index++;
				}
				Intent intent = new Intent();
				intent.putExtra("Friends", buff.toString());
				// The joined ids go back to the caller in the Friends extra.
				activity.thisActivity.setResult(Activity.RESULT_CANCELED, intent);
				activity.thisActivity.finish();
				break;
			case 4:
				// Invite candidates can be either MoloUser or GroupMemberImpl, so each key is read
				// through the matching type.
				List tmp = new ArrayList();
				for (Object obj : activity.selectedMembers) {
					if (obj instanceof MoloUser) {
						tmp.add(((MoloUser) obj).getMoloKey());
					} else {
						tmp.add(((GroupMemberImpl) obj).getMoloKey());
					}
				}
				// Quick mode returns the keys as a String array under "member" with result code 1
				// instead of inviting.
				if (activity.quickMode) {
					Intent it = new Intent();
					String[] members = new String[tmp.size()];
					tmp.toArray(members);
					it.putExtra("member", members);
					activity.setResult(1, it);
					activity.thisActivity.finish();
				} else {
					// Otherwise the invite is sent and the keys are marked as invited in the group
					// manager before the screen closes.
					GroupService.inviteMembers(tmp);
					OfflineService.appModel.groupManager.markInvited(tmp);
					activity.thisActivity.finish();
				}
				break;
			}
			break;
		}
	}

}
