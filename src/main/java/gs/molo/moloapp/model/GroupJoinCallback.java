/*
 * Carries a group id and group type with a request and hands both to the group handler as the
 * payload. The handler's join-result branch uses them to delete the group or update its chat room.
 * A failed status only shows the disconnect hint.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;
import molo.appc.R;

final class GroupJoinCallback extends PacketCallback{
	final GroupHandler owner;
	final String groupId;
	final byte groupType;
		
	GroupJoinCallback(GroupHandler owner,String groupId,byte groupType){
		this.owner = owner;
		
		this.groupId = groupId;
		this.groupType = groupType;
	}

	@Override
	protected final void onStatus(int status){
		OfflineService.instance.getUpdateManager().showMessage(OfflineService.instance.getString(R.string.hint_Disconnect2));
	}
		
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			// groupType is boxed as a Byte here, and the handler casts it back to byte.
			owner.handleResponse(response, new Object[]{groupId,groupType});
		}
	}
}
