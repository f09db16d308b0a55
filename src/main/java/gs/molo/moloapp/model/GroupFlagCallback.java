package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

/**
 * Callback for group creation. Any status reports creation as failed.
 */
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
		// Unlike the other callbacks, the response is passed on without a null check.
		owner.handleResponse(response, new Object[0]);
	}
}
