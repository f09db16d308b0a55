/*
 * Carries a group id through a request for the group handler. A reply is passed on with the id as
 * payload[0], which the handler's delete branch uses to remove the group and its chat room. A
 * failed status reports an unsuccessful deletion.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

/**
 * 12,17
 */
final class GroupCreateCallback extends PacketCallback{
	
	final GroupHandler owner;
	final String groupId;
	
	GroupCreateCallback(GroupHandler owner,String groupId){
		this.owner = owner;
		this.groupId = groupId;
	}

	@Override
	protected final void onStatus(int status){
		Log.d("debug","{12,17,0} 失敗");
		OfflineService.instance.getUpdateManager().onGroupDeleted(false);
	}
		
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			owner.handleResponse(response, new Object[]{groupId});
		}
	}
}
