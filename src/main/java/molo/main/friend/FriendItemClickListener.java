/*
 * Handles a tap on a friend-list row. It fills the fragment's shared detail panel (detailHelper)
 * for the tapped entry and shows that panel in the fragment's dialog. The row's ContactViewHolder
 * is read from the view tag and gives the contact id, row type and chatroom key that
 * FriendListAdapter stored when it bound the row. For a contact row, the panel mode depends on who
 * the contact is: the current user, an official account, a real friend, or a non-friend entry kept
 * in friendMap. For a group row, the mode depends on the current user's membership state. Every
 * branch calls showFriend or showRoom before setContentView and show, so the panel is filled
 * before it appears.
 */
package molo.main.friend;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.ser.chat.ContactBase;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.ser.chat.SingleChatRoom;

import java.util.List;

/**
 * 好友列表項點選事件
 * 
 */
final class FriendItemClickListener implements View.OnClickListener {

	/**
	 * Gives access to the fragment, whose detailHelper panel and dialog are reused for every tap.
	 */
	final FriendListAdapter adapter;

	/**
	 * 構建了好友選項點選監聽器
	 * 
	 * @param adapter
	 */
	FriendItemClickListener(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 檢視項點選
	 */
	public final void onClick(View v) {
		ContactViewHolder holder = (ContactViewHolder) v.getTag();
		MoloUser player = OfflineService.getAppModel().friendManager
				.findPlayer(holder.roomerMoloId);

		// Contact handling needs a non-zero roomer id; a row bound with id 0 skips straight to the
		// group check below.
		if (holder != null && holder.roomerMoloId != 0L) {
			// A tap on the current user's own entry opens the panel in mode 0
			// (FriendPopupPanel.MY), which offers the personal-data frame.
			if (holder.roomerMoloId == OfflineService.getAppModel().settingsManager
					.getUserInfo().getMoloid()) {
				adapter.fragment.detailHelper.showFriend(OfflineService
						.getAppModel().friendManager.findPlayer(OfflineService
						.getAppModel().settingsManager.getUserInfo().getMoloid()), null,
						0);
				adapter.fragment.dialog
						.setContentView(adapter.fragment.detailHelper.panelView);
				adapter.fragment.dialog.show();
			} else if (player.getRelationType() == MoloUser.RELATION_TYPE_OFFICIAL) {
				// Official accounts use mode 7 (FriendPopupPanel.OtherOffer), which shows only the
				// official-data frame.
				adapter.fragment.detailHelper.showFriend(OfflineService
						.getAppModel().friendManager.findPlayer(player.getMoloid()),
						null, 7);
						adapter.fragment.dialog.setContentView(adapter.fragment.detailHelper.panelView);
						adapter.fragment.dialog.show();
			} else {
				// Real friends get mode 1 (MY_FRIEND); before the panel opens, message 10052
				// carrying the contact id is posted to the data thread when soundEnabled is set.
				if (OfflineService.getAppModel().friendManager
						.isRealFriend((ContactBase) player)) {
					player = OfflineService.getAppModel().friendManager
							.findPlayer(holder.roomerMoloId);
					if (OfflineService.soundEnabled) {
						Long id = holder.roomerMoloId;
						if (OfflineService.soundEnabled) {
							Message tnote = MessageFactory.create(
									10052, id);
							OfflineService.appModel.postToDataThread(tnote);
						}
					}
					if (player != null) {
						adapter.fragment.detailHelper.showFriend(player,
								null, 1);
						adapter.fragment.dialog
								.setContentView(adapter.fragment.detailHelper.panelView);
						adapter.fragment.dialog.show();
					}
				} else {
					// A contact that is not a real friend is shown through showRoom only when
					// friendMap holds a SingleChatRoom for its id; otherwise the tap shows
					// nothing.
					if (OfflineService.getAppModel().friendMap
							.containsKey(holder.roomerMoloId)) {
						adapter.fragment.detailHelper
								.showRoom((SingleChatRoom) OfflineService.getAppModel().friendMap
										.get(holder.roomerMoloId));
						adapter.fragment.dialog
								.setContentView(adapter.fragment.detailHelper.panelView);
						adapter.fragment.dialog.show();
					}
				}
			}

		}

		//群組界面點擊開顯示panelUI
		if (holder.viewType == 1) {
			// Runs for group rows (viewType 1, set by the adapter for group type 3), looking the
			// room up by the chatroom key stored on the holder.
			GroupChatRoom room = 	
			OfflineService.getAppModel().groupManager
					.getGroup(holder.chatroomKey);
			// Stays 0 if the current user's key matches no member; a matching member with state 0
			// gives ROOM_INVITE (2), and any other state gives MY_GROUP (9).
			int state = 0;
			List<BaseGroupMember> memberlist = room.getMemberList();
			for (BaseGroupMember gm : memberlist) {
				if (OfflineService.appModel.settingsManager.getUserInfo().getMoloKey().equals(gm.getMoloKey())) {
					if (gm.getState() != 0) {
						state = FriendPopupPanel.MY_GROUP;
					} else {
						state = FriendPopupPanel.ROOM_INVITE;
					}			
				}
			}
			adapter.fragment.detailHelper.showFriend(null, room, state);
			adapter.fragment.dialog
					.setContentView(adapter.fragment.detailHelper.panelView);
			adapter.fragment.dialog.show();
		}
	}

}
