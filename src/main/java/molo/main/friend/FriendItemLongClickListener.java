/*
 * Handles a long press on a friend-list row by opening an options menu built with AlertDialog.
 * Contact rows (viewType 0) get a menu only when the contact is a real friend; the chosen item
 * goes to FriendOptionsListener. Before the menu appears, the friend's id and the row type are
 * stored on the fragment. Group rows (viewType 1) get a talk/quit menu handled by
 * ExitOptionsListener, and only when the current user's member record in that room has state 1.
 * The handler always returns true, so the long press is consumed.
 */
package molo.main.friend;

import android.app.AlertDialog;
import android.view.View;

import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.model.GroupManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.MoloUser;

final class FriendItemLongClickListener implements View.OnLongClickListener {

	final FriendListAdapter adapter;

	/**
	 * 構建了好友選項長按監聽器
	 * 
	 * @param adapter
	 */
	FriendItemLongClickListener(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 檢視項長點選
	 */
	public final boolean onLongClick(View arg0) {
		ContactViewHolder holder = (ContactViewHolder) arg0.getTag();
		
		// viewType is written by FriendListAdapter.getChildView: 1 for group type 3 rows, 0 for
		// all others.
		if (holder.viewType == 0) {
			if (holder.roomerMoloId != 0L) {
				MoloUser moloUser = OfflineService.getAppModel().friendManager
						.findPlayer(holder.roomerMoloId);

				// Non-friend contacts get no menu, but the press is still consumed.
				if (OfflineService.getAppModel().friendManager
						.isRealFriend((ContactBase) moloUser)) {
					FriendFragment friendUI = adapter.fragment;
					// Dialog
					ContactViewHolder holder2 = (ContactViewHolder) arg0
							.getTag();
					// Saved on the fragment so that state outlives this handler; the menu title
					// below is also looked up again from this saved id.
					friendUI.friendId = holder2.roomerMoloId;
					friendUI.stateFlag = holder2.viewType;
					// The order of the four entries fixes the item index that AlertDialog passes
					// to FriendOptionsListener.
					String[] friendSet = new String[] {
							friendUI.getString(R.string.title_Chat),
							friendUI.getString(R.string.string_btn_Hidden),
							friendUI.getString(R.string.block_user),
							OfflineService.instance
									.getString(R.string.string_item_DeletContacts) };

					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							friendUI.activity);
					moloUser = OfflineService.getAppModel().friendManager
							.findPlayer(friendUI.friendId);
					mBuilder.setTitle(moloUser.getShowName());
					mBuilder.setItems(friendSet, new FriendOptionsListener(
							friendUI, moloUser));
					mBuilder.setNeutralButton(R.string.cancel, null);
					mBuilder.show();
				}
			}

		} else if (holder.viewType == 1) {
			FriendFragment friendUI = adapter.fragment;
			final String[] items = new String[] {
					friendUI.getString(R.string.group_Talk),
					friendUI.getString(R.string.quit_Group) };

			AlertDialog.Builder menu = new AlertDialog.Builder(
					friendUI.activity);
			ContactViewHolder holder2 = (ContactViewHolder) arg0.getTag();
			menu.setTitle(holder2.nicknameView.getText());
			String chatroomkey = holder2.chatroomKey;
			// Records a label in GroupManager's static lastAction before the member lookup.
			GroupManager.lastAction = "FriendFragment PopEditGroupList";
			GroupMemberImpl gmm = OfflineService.appModel.groupManager
					.getGroupMember(
							chatroomkey,
							OfflineService.appModel.settingsManager.getUserInfo()
									.getMoloKey());
			// If there is no member record, or its state is not 1, the method returns without
			// building a menu.
			if (gmm != null && gmm.getState() == 1)
				menu.setItems(items, new ExitOptionsListener(friendUI,
						chatroomkey));
			else
				return true;
			menu.setNeutralButton(R.string.cancel, null);
			menu.show();
		}

		// Returning true stops the platform from also delivering a click for the same press.
		return true;
	}

}
