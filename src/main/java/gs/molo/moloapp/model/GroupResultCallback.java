/*
 * Hands each non-null reply to the group handler with an empty payload. A failed status reaches
 * the group listener as onGroupResult with a one-element array holding false.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

final class GroupResultCallback extends PacketCallback{

	final GroupHandler owner;
	
	GroupResultCallback(GroupHandler owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int status){
		OfflineService.serviceLocator.getGroupListener().onGroupResult(new Object[]{false});
	}
	
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			owner.handleResponse(response, new Object[0]);
		}
	}
}
