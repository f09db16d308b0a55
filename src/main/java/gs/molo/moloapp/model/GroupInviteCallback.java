/*
 * Passes non-null replies to the group handler with an empty payload. A failed request status
 * counts as a failed invitation: the listener hears false and the user sees the invite-failed
 * text, as in the handler's own failure branch.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;
import molo.appc.R;

final class GroupInviteCallback extends PacketCallback{
		
	final GroupHandler owner;
		
	GroupInviteCallback(GroupHandler owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int status){
		OfflineService.serviceLocator.getGroupListener().onInviteResult(false);
		OfflineService.instance.getUpdateManager().showMessage(OfflineService.instance.getString(R.string.group_member_invite_failed));
	}
		
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			owner.handleResponse(response, new Object[0]);
		}
	}
}
