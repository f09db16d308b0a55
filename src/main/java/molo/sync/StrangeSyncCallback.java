/*
 * Reply callback used by requestStrangeSync. Received packets go to the shared static parser and
 * status codes are ignored.
 */
package molo.sync;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class StrangeSyncCallback extends PacketCallback {
	final GroupSyncManager syncManager;

	StrangeSyncCallback(GroupSyncManager groupsyncmanager) {
		super();
		syncManager = groupsyncmanager;
	}


	@Override
	public final void onMessage(Packet packet) {
		GroupSyncManager.parseSyncPacket(packet);
	}

	@Override
	public final void onStatus(int i) {

	}
}
