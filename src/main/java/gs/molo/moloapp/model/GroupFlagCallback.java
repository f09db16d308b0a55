/*
 * Hands replies to the group handler with an empty payload and reports a failed request status as
 * a failed group creation. How a reply is read depends on the handler's requestState, not on this
 * class.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

final class GroupFlagCallback extends PacketCallback{
		
	final GroupHandler owner;
		
	GroupFlagCallback(GroupHandler owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int status){
		OfflineService.serviceLocator.getGroupListener().onCreateGroupResult(false);
	}
		
	@Override
	protected final void onMessage(Packet response){
		// Like the other callbacks, a missing response is not passed on.
		if(response != null){
			owner.handleResponse(response, new Object[0]);
		}
	}
}
