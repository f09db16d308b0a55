/*
 * Drives the main chat room list. Each row is a room from chatManager.getChatRoomsBySortTime, read
 * again on every count and bind. getView fills one row at a time by room type: a single avatar for
 * one-to-one rooms, a member avatar grid and a comma-joined member name list for type 4 groups,
 * and a placeholder for memberless rooms. The last message, time, unread count and remind icon are
 * added after that. selectedRoom is shared state: showItemMenu or the delete button sets it, and
 * the menu, delete and confirm listeners read it. Setting mode to 0x01 turns every row into a
 * disabled row with a visible delete button.
 */
package molo.main.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppUtils;
import molo.a.util.EmoticonParser;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.main.MainActivity;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.util.CommonUtils;

public final class ChatListAdapter extends BaseAdapter {

    private DateFormatter timeFormatter = null;
	MainActivity activity = null;
	
	/**
	 * Taken from the service locator once, and used when entering a chat from the item menu.
	 */
	ConversationHandler chatService;
	/**
	 * One builder serves every item menu, so each showItemMenu call resets its title, items and
	 * button before showing it.
	 */
	private AlertDialog.Builder menuBuilder;
	ChatFragment controller;
	/**
	 * Keyed by chatroom key, each value holds at most four member keys for a type 4 room's avatar
	 * grid.
	 */
	public HashMap memberCache;
	/**
	 * 0x00 is the normal list. 0x01 shows delete buttons and hides time and unread counts.
	 */
	public byte mode;
	View.OnClickListener itemClickListener = new ChatItemClickListener(this);
	View.OnClickListener deleteClickListener = new ChatDeleteClickListener(this);

	View.OnLongClickListener itemLongClickListener = new ChatItemLongClickListener(this);

	/**
	 * The room that the open menu or delete dialog acts on.
	 */
	ExtendedChatRoom selectedRoom;
	
	//item menu state
	String displayName;
	
	//delete listener
	DialogInterface.OnClickListener deleteDialogListener = new DeleteCancelListener(this);
	
	public ChatListAdapter(MainActivity activity, ChatFragment controller){
		this.activity = activity;
		this.controller = controller;
		mode = 0x00;
		chatService =  (ConversationHandler) OfflineService.serviceLocator.getService(ConversationHandler.class);
		menuBuilder = new AlertDialog.Builder(this.activity);
        timeFormatter = new DateFormatter();
        memberCache = new HashMap();
	}
	
	
	/**
	 * Shows one to four avatar slots to match the list size, then loads each key into its slot in
	 * the order LT, RT, RB, LB. For example, three keys show the right column with RT and RB and
	 * hide LB. The three keys go to LT, RT and RB.
	 */
	private void bindAvatars(List avatars, ChatListItemHolder holder)
	{
		
		// With zero or one key only the LT slot stays, and an empty list loads nothing.
		if (avatars.size() < 2) {
			holder.rightHeadLayout.setVisibility(View.GONE);
			holder.avatarRB.setVisibility(View.GONE);
			holder.avatarRT.setVisibility(View.GONE);
			holder.avatarLB.setVisibility(View.GONE);
		}else
		if (avatars.size() == 2) {
			holder.rightHeadLayout.setVisibility(View.VISIBLE);
			holder.avatarRB.setVisibility(View.GONE);
			holder.avatarRT.setVisibility(View.VISIBLE);
			holder.avatarLB.setVisibility(View.GONE);
			
		}else
		if (avatars.size() == 3) {
			holder.rightHeadLayout.setVisibility(View.VISIBLE);
			holder.avatarRB.setVisibility(View.VISIBLE);
			holder.avatarRT.setVisibility(View.VISIBLE);
			holder.avatarLB.setVisibility(View.GONE);
			
		}else
		{
			holder.rightHeadLayout.setVisibility(View.VISIBLE);
			holder.avatarRB.setVisibility(View.VISIBLE);
			holder.avatarRT.setVisibility(View.VISIBLE);
			holder.avatarLB.setVisibility(View.VISIBLE);
		}
		
		for (int i=0;i<avatars.size();i++)
		{
			NetworkImageView avatarView;
			String headID = (String)avatars.get(i);
			if (i == 0) {
				avatarView = holder.avatarLT;
			}else
			if (i == 1) {
				avatarView = holder.avatarRT;
			}else
			if (i == 2) {
				avatarView = holder.avatarRB;
			}else
			{
				avatarView = holder.avatarLB;
			}
			avatarView.cornerMode = 0x78;
			avatarView.scaleMode = 0x78;
			activity.contentAdapter.showPlainAvatar(headID, avatarView);
		}
		
	}
	
	//Adapter method
	public final int getCount() {
		// Counts the rooms again on each call, so the list follows chatManager without a copy held
		// here.
		return OfflineService.getAppModel().chatManager.getChatRoomsBySortTime().size();
	}
	
	/**
	 * Items are not looked up by position. Click handlers use the room stored on each row's holder
	 * instead.
	 */
	public final Object getItem(int idx) {
		return null;
	}
	
	public final long getItemId(int idx) {
		return 0;
	}
	
	public final View getView(int idx, View v, ViewGroup vg) {
		System.currentTimeMillis();
		ChatListItemHolder holder;
		// Views are found once per inflated row and kept in a holder in the view tag. The delete
		// button carries the same holder, so its listener can find the row's room.
		if (v == null) {
			LayoutInflater inf = LayoutInflater.from(activity);
			holder = new ChatListItemHolder(this);
						
			//build views
			v = inf.inflate(R.layout.chatlist_item, null);
			holder.frame = (FrameLayout) v.findViewById(R.id.ll_list_item);
			holder.frame.setOnClickListener(itemClickListener);
			holder.frame.setOnLongClickListener(itemLongClickListener);
			
			//face layout
			holder.multiHeadLayout = (CircleLinearLayout) v.findViewById(R.id.ll_multiHead);
			holder.rightHeadLayout = (LinearLayout) v.findViewById(R.id.ll_mulitHead_R);
			holder.leftHeadLayout = (LinearLayout) v.findViewById(R.id.ll_mulitHead_L);

			holder.avatarLT = (NetworkImageView) v.findViewById(R.id.iv_LT_multiImageView);
			holder.avatarLB = (NetworkImageView) v.findViewById(R.id.iv_LB_multiImageView);
			holder.avatarRT = (NetworkImageView) v.findViewById(R.id.iv_RT_multiImageView);
			holder.avatarRB = (NetworkImageView) v.findViewById(R.id.iv_RB_multiImageView);
			
			holder.faceView = (NetworkImageView) v.findViewById(R.id.img_chatlistitem_face);
			holder.nameView = (TextView) v.findViewById(R.id.lbl_chatlist_item_nickname);
			holder.memberCountView = (TextView) v.findViewById(R.id.lbl_chatlist_item_member_num);
			holder.remindIcon = (ImageView) v.findViewById(R.id.img_chatlist_item_onremind);
			holder.lastMsgView = (TextView) v.findViewById(R.id.lbl_chatlist_item_lastmsg);
			holder.timeView = (TextView) v.findViewById(R.id.lbl_chatlist_item_time);
			holder.newsCountButton = (Button) v.findViewById(R.id.img_newscount);
			
			//Edit button
			holder.deleteButton = (Button) v.findViewById(R.id.btn_chatlist_item_deleter);
			holder.deleteButton.setOnClickListener(deleteClickListener);
			holder.deleteButton.setTag(holder);
			
			//mask layout
			holder.maskLayout = (FrameLayout) v.findViewById(R.id.fl_null_mask);
			v.setTag(holder);
		} else {
			holder = (ChatListItemHolder) v.getTag();
		}
		
		ExtendedChatRoom room = null;
		// Any failure to get the room, such as a position past the end after the list shrank, is
		// treated as no room.
		try {
			room = (ExtendedChatRoom) OfflineService.getAppModel().chatManager.getChatRoomsBySortTime().get(idx);
		}
		catch (Exception ex) {
			room = null;
		}
		// A room-less row is covered by the mask layer and returned early, so its other views keep
		// whatever they showed before.
		if (room == null) {
			holder.maskLayout.setVisibility(View.VISIBLE);
			holder.maskLayout.setOnClickListener(null);
			return v;
		}
		else {
			holder.maskLayout.setVisibility(View.GONE);
		}
		v.setEnabled(true);
		// The delete button is hidden by default and shown again at the end only in edit mode.
		holder.deleteButton.setVisibility(View.GONE);
		
		switch (room.roomType) {
			// one-to-one rooms
			case 1:
			case 3:
			// One-to-one rooms use the server room's name and show its MoloUser avatar. These
			// types rely on serverRoom being a MoloUser.
			case 127: {
				holder.faceView.setVisibility(View.VISIBLE);
				holder.multiHeadLayout.setVisibility(View.GONE);
				this.displayName = room.serverRoom.getRoomName();
				MoloUser tmp = (MoloUser) room.serverRoom;
				activity.contentAdapter.showAvatar(tmp.getMoloKey(), holder.faceView);
				holder.memberCountView.setVisibility(View.GONE);
				break;}
			// group room with its own face
			case 2:
				this.displayName = "";
				this.displayName = room.serverRoom.getRoomName();
				holder.faceView.setVisibility(View.VISIBLE);
				holder.multiHeadLayout.setVisibility(View.GONE);
				activity.contentAdapter.showAvatarFor(room.serverRoom, holder.faceView);
				holder.memberCountView.setVisibility(View.VISIBLE);
				holder.memberCountView.setText("(" + room.serverRoom.getRoomMemberCount() + ")");
				break;
			// group room shown with its members' faces
			case 4:
			{
				
					holder.faceView.setVisibility(View.GONE);
					holder.multiHeadLayout.setVisibility(View.VISIBLE);
					
					// The avatar keys come from memberCache when present. Otherwise up to four
					// state-1 members are taken in list order. The name is rebuilt from all
					// members each time.
					List items = (List)this.memberCache.get(room.serverRoom.getChatroomKey());
					List members = ((GroupChatRoom)room.serverRoom).getMemberList();
					this.displayName = "";
					if (items == null) {
						items = new ArrayList();
						for (Iterator i = members.iterator(); i.hasNext();) 
						{
							GroupMemberImpl member = (GroupMemberImpl) i.next();
							// up to four members with state 1 for the avatar grid
								if (member.getState() == 1 && items.size() < 4) {
									items.add(member.getMoloKey());
								}
						}
					}
					
					for (Iterator i = members.iterator(); i.hasNext();) 
					{
						GroupMemberImpl member = (GroupMemberImpl) i.next();
						if (!this.displayName.equals(""))	displayName = displayName + ",";
						// For example, members named A, B and C give "A,B,C".
						displayName = displayName + member.getChatUserInfo().getName();
					}
					// The list is stored again even when it came from the cache, so the cache
					// stays filled for this room.
					this.memberCache.put(room.serverRoom.getChatroomKey(), items);
					bindAvatars( items, holder);
					holder.memberCountView.setVisibility(View.VISIBLE);
					holder.memberCountView.setText("(" + room.serverRoom.getRoomMemberCount() + ")");
				break;
			}
			// group room without members
			case 5: {
				this.displayName = OfflineService.instance.getString(R.string.no_member);
				holder.faceView.setVisibility(View.VISIBLE);
				holder.multiHeadLayout.setVisibility(View.GONE);
				holder.memberCountView.setVisibility(View.INVISIBLE);
				// A fixed image id string is loaded as the placeholder for memberless rooms.
				holder.faceView.loadImage("2131165868", null);
				break;
			}
			
		}
		
		
            {
				// A room with no stored messages shows neither a time nor a last-message line.
				if (OfflineService.getAppModel().database.getMessageCount(room.getChatRoomID()) == 0){

                	holder.timeView.setVisibility(View.GONE);
    	    		holder.lastMsgView.setVisibility(View.GONE);
				}else
				{
					holder.timeView.setVisibility(View.VISIBLE);
    	    		holder.lastMsgView.setVisibility(View.VISIBLE);
					holder.lastMsgView.setText(EmoticonParser.parseWithKeyword(activity, "01\t"+AppUtils.formatMessageContent(room.getLastMsg()), ""));
	    			// The stored last-message time is passed through CommonUtils.convertFileTime
	    			// before it is formatted.
	    			holder.timeView.setText(timeFormatter.formatTimestamp(CommonUtils.convertFileTime(room.getLastMsgTime())));
				}
	    		
			}
		
		if (room != null) {
			// The remind icon is shown only when the room does not need message notification.
			if (room.getNeedNotifyMsg())  holder.remindIcon.setVisibility(View.GONE);
			else holder.remindIcon.setVisibility(View.VISIBLE);
			
			// The unread badge shows the count, or hides when there are none.
			if (room.countUnread() > 0) {
				holder.newsCountButton.setVisibility(View.VISIBLE);
				holder.newsCountButton.setText("" + room.countUnread());
			}
			else {
				holder.newsCountButton.setVisibility(View.GONE);
			}
			
			// The holder keeps the room so the click, long-click and delete listeners know which
			// room the row is.
			holder.roomData = room;
			holder.nameView.setText(this.displayName);
		}
		
		// Edit mode runs last, so it overrides the visibility set above.
		if (this.mode == 0x01) {
			v.setEnabled(false);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.GONE);
			holder.newsCountButton.setVisibility(View.GONE);
		}		
		return v;
	}
	
	
	/**
	 * Opens a two-choice menu for the long-pressed row. The choices are "title_Chat" and "delete",
	 * and ChatItemMenuListener handles them by index.
	 */
	public final void showItemMenu(View v) {
		ChatListItemHolder holder = (ChatListItemHolder) v.getTag();
        String[] choices = { OfflineService.instance.getString(R.string.title_Chat)
        		, OfflineService.instance.getString(R.string.delete)
        };
        this.selectedRoom = holder.roomData;
        this.menuBuilder.setTitle(holder.nameView.getText());
        // A new menu listener holds this row's holder, so the "Open chat" choice can use the row's
        // shown name as the title.
        this.menuBuilder.setItems(choices, new ChatItemMenuListener(this, holder));
        this.menuBuilder.setNeutralButton(OfflineService.instance.getString(R.string.cancel), null);
		this.menuBuilder.show();
	}	
}
