/*
 * Hands each non-null reply to the group handler with an empty payload. A failed status is
 * reported to the group listener as an unsuccessful group update, matching the handler's
 * member-update failure branch.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

final class GroupRequestCallback extends PacketCallback{
	
	final GroupHandler owner;
	
	GroupRequestCallback(GroupHandler owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int status){
		OfflineService.serviceLocator.getGroupListener().onUpdateGroupResult(false);
	}
	
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			owner.handleResponse(response, new Object[0]);
		}
	}

}
