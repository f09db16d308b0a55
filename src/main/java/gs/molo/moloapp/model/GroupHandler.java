/*
 * Reads the server's group replies and keeps the local groups and members in step with them.
 * Callbacks pass replies to handleResponse, which picks how to read each one from requestState, so
 * a request must set that field before it is sent. A payload array carries values such as a group
 * id from the callback. Group records are parsed by handleGroupPacket and handleMemberPacket,
 * which call each other so that one pass walks every group and its members in order through the
 * packet's shared read position. Sync missions run on a ten-thread pool, and each mission receives
 * the pool along with this handler.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.group.sync.GroupStrangeSyncMission;
import gs.molo.moloapp.group.sync.GroupSyncMission;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.appc.R;

/**
 * 群組相關handler
 */
public final class GroupHandler{
	/** 目前請求的種類,回應時依此分派 */
	int requestState = -1;
	public boolean groupsLoaded = false;
	public boolean syncing = false;
	/** Set while the group notifications are synced. */
	public boolean notifySyncing = false;
	/**
	 * A fixed pool of ten threads. loadGroup and syncGroup queue their missions on it and hand the
	 * same pool to each mission.
	 */
	public ExecutorService executor = Executors.newFixedThreadPool(10);
	
	/** 解析群組封包 */
	private void handleGroupPacket(Packet packet,int groupCount){
		// groupCount is the number of groups still to read, so zero or less ends the walk.
		if (groupCount<=0) { return ; }
		//1.解析群組基本資訊
		packet.setPosition(packet.getPosition()+2);
		String groupId = packet.readString();
		byte groupType = packet.readByte();
		String groupName = packet.readString();
		long groupPhotoID = packet.readLong();
		int groupMemberCount = packet.readInt();
		//2.新增資料庫群組資料
		BaseGroup temp = new BaseGroup();
		temp.setGid(groupId);
		temp.setType(groupType);
		temp.setName(groupName);
		temp.setIcon(groupPhotoID);
		temp.setMemberCount(groupMemberCount);
		// A group parsed here always starts with notification switched on.
		temp.setNeedNotifyMsg(true);
		OfflineService.getAppModel().database.addGroup(temp);
		// Type 0 commits the group's pending photo. Type 1 sends a notice for the group and
		// reports it as loaded. Other types get neither.
		if(groupType == 0){
			OfflineService.getAppModel();
			GroupManager.commitTempPhoto(groupId);
		}else if(groupType == 1){
			OfflineService.serviceLocator.lookup(ConversationHandler.class);
			ConversationHandler.sendNotice(groupId);
			OfflineService.serviceLocator.getGroupListener().onGroupLoaded(groupId,true);
		}
		//3.顯示群組資訊
		Log.d("debug","第 "+groupCount+" 個群組");
		Log.d("debug","群組ID:"+groupId);
		Log.d("debug","種類:"+groupType);
		Log.d("debug","群組名稱:"+groupName);
		Log.d("debug","群組頭貼ST:"+groupPhotoID);
		Log.d("debug","人數:"+groupMemberCount);
		Log.d("debug","訊息提醒:"+true);
		//4.若有成員資料或還有下一組群組時,呼叫處理拆解成員資料
		if(groupMemberCount>0||groupCount-1>0){this.handleMemberPacket(packet,groupMemberCount,groupCount-1,groupId,groupType);}
	}
	/**
	 * Reads totalMemberCount member records from the shared position and updates each known member
	 * and its user info. It then continues with the next group if nextGroupCount is not zero.
	 */
	private void handleMemberPacket(Packet packet,int totalMemberCount,int nextGroupCount,String groupId,int groupType){
		for(;totalMemberCount!=0;totalMemberCount--){
			//1.解析群組成員資訊
			packet.setPosition(packet.getPosition() + 2);
		    String memberKey = packet.readString();
		    String memberName = packet.readString();
		    long memberPhotoId = packet.readLong();
		    byte memberStatus = packet.readByte();
		    long memberStatusTime = packet.readLong();
		    
		    GroupManager.lastAction = "GroupManager SplitMemberPackge";
		    
		    BaseGroupMember member = OfflineService.appModel.groupManager.getGroupMember(groupId, memberKey);
		    // An unknown member is skipped; its record has already been read, so parsing goes on
		    // with the next member and any later groups.
		    if (member == null) {
		      continue;
		    } 
		    BaseChatUserInfo mUserInfo = member.getChatUserInfo();
		    
		    // Status is adjusted by group type. In a type 1 group, status 0 or 5 is stored as 1;
		    // in other types, 5 is stored as 0. For example, status 5 becomes 1 in a type 1 group
		    // and 0 anywhere else.
		    if (groupType == 1) {
		      if ((memberStatus == 0) || (memberStatus == 5)) {
		        memberStatus = 1;
		      }
		    } else {
		      if (memberStatus == 5) {
		        memberStatus = 0;
		      }
		    }
		    member.setState(memberStatus);
		    member.setChangeStateTime(memberStatusTime);
		    mUserInfo.setName(memberName);
		    mUserInfo.setIcon(memberPhotoId);
		    OfflineService.getAppModel().chatManager.updateChatUserInfo(mUserInfo);
		    OfflineService.getAppModel().groupManager.updateGroupMember(member);
		    Log.d("debug","moLoKey:"+memberKey);
			Log.d("debug","別名:"+memberName);
			Log.d("debug","頭貼ST:"+memberPhotoId);
			Log.d("debug","狀態:"+memberStatus);
			Log.d("debug","狀態改變ST:"+memberStatusTime);
		}
		Log.d("debug","---------------------------------------------------------------");
		if(nextGroupCount != 0){
			/** 處理下一組群組 */
			this.handleGroupPacket(packet, nextGroupCount);
		}
	}
	
	/** 依目前請求的種類處理伺服器回應 */
	void handleResponse(Packet response,Object[] payload){
		// Every reply puts its result byte at offset 2. On a result of 0, the string that follows
		// it is read for the log.
		response.setPosition(2);
		switch (requestState) {
		case 13001:
			// On success, creation is reported to the listener before the new group is parsed and
			// stored.
			switch(response.readByte()){
			case 0:
				// failed
				Log.d("debug","{12,2,0} 失敗:"+response.readString());
				OfflineService.serviceLocator.getGroupListener().onCreateGroupResult(false);
				break;
			case 1:
				// success
				Log.d("debug","{12,2,1} 成功");
				OfflineService.serviceLocator.getGroupListener().onCreateGroupResult(true);
				handleGroupPacket(response,1);
				break;
			}
			break;
		case 13003:
			switch(response.readByte()){
			case 0:
				// failed
				Log.d("debug","{12,1,0} 失敗:"+response.readString());
				OfflineService.serviceLocator.getGroupListener().onGroupLoaded("0", false);
				break;
			case 1:
				// success
				Log.d("debug","{12,1,1} 成功");
				handleGroupPacket(response,1);
				break;
			}
			break;
		case 13004:
			switch(response.readByte()){
			case 0:
				//failed
				Log.d("debug","{12,3,0} 失敗:"+response.readString());
				OfflineService.serviceLocator.getGroupListener().onUpdateGroupResult(false);
				break;
			case 1:
				//success
				Log.d("debug","{12,3,1} 成功");
				OfflineService.serviceLocator.getGroupListener().onUpdateGroupResult(true);
				break;
			}
			break;
		case 13005:
			// Replies to requests 13005 and 13006 carry one extra byte before the result, so it is
			// skipped. The 13005 branch only logs.
			response.setPosition(response.getPosition() + 1);
			switch(response.readByte()){
			case 0:
				// failed
				Log.d("debug","{12,5,1,0} 失敗:"+response.readString());
				break;
			case 1:
				// success
				Log.d("debug","{12,5,1,1} 成功");
				break;
			}
			break;
		case 13006:
			response.setPosition(response.getPosition() + 1);
			switch(response.readByte()){
			case 0:
				// failed
				Log.d("debug","{12,5,2,0} 失敗:"+response.readString());
				OfflineService.serviceLocator.getGroupListener().onUpdateGroupResult(false);
				break;
			case 1:
				// success
				Log.d("debug","{12,5,2,1} 成功");
				OfflineService.serviceLocator.getGroupListener().onUpdateGroupResult(true);
				break;
			}
			break;
		case 13007:
			switch(response.readByte()){
			case 0:
				//failed
				Log.d("debug","{12,11,0} 失敗:"+response.readString());
				OfflineService.serviceLocator.getGroupListener().onInviteResult(false);
				OfflineService.instance.getUpdateManager().showMessage(OfflineService.instance.getString(R.string.group_member_invite_failed));
				break;
			case 1:
				//success
				Log.d("debug","{12,11,1} 成功");
				OfflineService.serviceLocator.getGroupListener().onInviteResult(true);
				OfflineService.instance.getUpdateManager().showMessage(OfflineService.instance.getString(R.string.group_member_invite_success));
				break;
			}
			break;
		case 13008:
			// Only a result of 1 acts here. payload[0] must be the group id, which names both the
			// group removed from storage and the chat room removed from the chat list.
			switch (response.readByte()) {
			case 1:
				// success
				Log.d("debug","{12,17,1} 成功");
				OfflineService.instance.getUpdateManager().onGroupDeleted(true);
				OfflineService.appModel.groupManager.deleteGroup(String.valueOf(payload[0]));
				OfflineService.getAppModel().chatManager.removeChatRoom(String.valueOf(payload[0]));
				break;
			}
			break;
		case 13009:
			switch(response.readByte()){
			case 0:
				//failed
				Log.d("debug","{12,18,0} 失敗:"+response.readString());
				OfflineService.serviceLocator.getGroupListener().onGroupResult(new Object[]{false});
				break;
			case 1:
				//success
				Log.d("debug","{12,18,1} 成功");
				OfflineService.serviceLocator.getGroupListener().onGroupResult(new Object[]{true});
				break;
			}
			break;
		case 13010:
			switch(response.readByte()){
			case 0:
				//failed
				Log.d("debug","{12,16,0} 失敗:"+response.readString());
				OfflineService.instance.getUpdateManager().showMessage(OfflineService.instance.getString(R.string.hint_Disconnect2));
				break;
			case 1:
				//success
				Log.d("debug","{12,16,1} 成功");
				// payload[0] must be the group id and payload[1] a boxed Byte holding the group
				// type. Type 2 deletes the group, shows the failure text and returns. Type 1 shows
				// the success text and turns a chat room of type 5 into type 2. Other types only
				// log.
				if((byte)payload[1]==(byte)2){
					//刪除群組
					OfflineService.appModel.groupManager.deleteGroup(String.valueOf(payload[0]));
					OfflineService.instance.getUpdateManager().showMessage(OfflineService.instance.getString(R.string.respone_group_failed));
					return;
				}
				if((byte)payload[1]==(byte)1){
					OfflineService.instance.getUpdateManager().showMessage(OfflineService.instance.getString(R.string.respone_group_success));
					//修改群組的改變狀態
					ExtendedChatRoom c = OfflineService.appModel.chatManager.getChatRoomById(String.valueOf(payload[0]));
					if(c.roomType == 5){
						c.roomType = 2;
					}
				}
				break;
			}
			break;
		default:
			// Any other requestState, including the starting -1, is only logged.
			Log.d("debug","default");
		}
	}
	
	public final void loadGroup(long timestamp){
		// The timestamp and this handler go to a sync mission on the pool, so the sync runs off
		// the caller's thread.
		executor.execute(new GroupSyncMission(timestamp,executor,this));
	}
		
	/** 12,5,2 */
	public final void requestMemberUpdate(String groupId,long serverTimestamp){
    	// The request is written as bytes 12, 5, 2, followed by the group id and the server
    	// timestamp.
    	Packet p = new Packet();
    	p.writeByteValue(12);
    	p.writeByteValue(5);
    	p.writeByteValue(2);
    	p.writeTruncatedString(groupId);
    	p.writeLongEncoded(serverTimestamp);
    	// requestState is set before sending so that the reply, passed in through
    	// GroupRequestCallback, is read by the 13006 branch.
    	this.requestState = 13006;
    	RequestManager2.send(p, new GroupRequestCallback(this), 10000, true);
	}
	
	public final void syncGroup(long time){
		// Works like loadGroup, but queues the stranger sync mission for the given time.
		executor.execute(new GroupStrangeSyncMission(time,executor,this));
    }
	

	/** The stranger notifications changed at this server time: it is kept and they are synced. */
	public final void saveStrangeTime(long time) {
		// The time is stored and saved in the user info before the sync starts.
		OfflineService.getAppModel().settingsManager.getUserInfo().strangeNotifyST = time;
		OfflineService.getAppModel().settingsManager.saveUserInfo();
		syncGroup(time);
	}

	/** The groups changed at this server time: it is kept and they are synced. */
	public final void saveGroupTime(long time) {
		OfflineService.getAppModel().settingsManager.getUserInfo().groupST = time;
		OfflineService.getAppModel().settingsManager.saveUserInfo();
		loadGroup(time);
	}

	/** A group picture was uploaded: the group keeps the new picture id. */
	public final void updateGroupIcon(String groupId, long iconId) {
		// An id with no stored group is ignored.
		BaseGroup group = OfflineService.getAppModel().database.getGroup(groupId);
		if (group != null) {
			group.setIcon(iconId);
			OfflineService.getAppModel().groupManager.updateGroup(group);
		}
	}
}
