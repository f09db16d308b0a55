package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Reply to the request that makes a member a group admin (12/5/1); GroupHandler reads it by its
 * request state 13005.
 */
final class GroupAdminCallback extends PacketCallback{
	
	final GroupHandler owner;
	
	GroupAdminCallback(GroupHandler owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int status){
		// Only logged; GroupHandler is not told of the failure.
		Log.d("debug","{12,5,1} 失敗:" + status);
	}
	
	@Override
	protected final void onMessage(Packet response){
		if(response != null){
			// A null packet is dropped with no call; otherwise the handler gets no extra
			// arguments.
			owner.handleResponse(response, new Object[0]);
		}
	}
}
