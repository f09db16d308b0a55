/*
 * Hands each non-null reply to the group handler with an empty payload. A failed status is
 * reported as an unsuccessful group load under the id "0", as the handler does when a load fails.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

final class GroupStatusCallback extends PacketCallback{
	
	final GroupHandler owner;
	
	GroupStatusCallback(GroupHandler owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int status){
		OfflineService.serviceLocator.getGroupListener().onGroupLoaded("0",false);
	}
	
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			owner.handleResponse(response, new Object[0]);
		}
	}
	
}
