/*
 * Passes each non-null reply to the group handler with an empty payload. A failed request status
 * is reported to the group listener as a failed group update.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

final class GroupBoolCallback extends PacketCallback{
	
	final GroupHandler owner;
	
	GroupBoolCallback(GroupHandler owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int code){
		OfflineService.serviceLocator.getGroupListener().onUpdateGroupResult(false);
	}
	
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			owner.handleResponse(response, new Object[0]);
		}
	}
}
