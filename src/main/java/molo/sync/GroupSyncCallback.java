/*
 * Reply callback used by requestGroupSync. Each returned packet goes to
 * GroupSyncManager.parseSyncPacket, which picks the layout from the packet's own header bytes;
 * status reports are ignored.
 */
package molo.sync;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class GroupSyncCallback extends PacketCallback {
	final GroupSyncManager syncManager;

	GroupSyncCallback(GroupSyncManager groupsyncmanager) {
		super();
		syncManager = groupsyncmanager;
	}

	@Override
	public final void onMessage(Packet packet) {
		GroupSyncManager.parseSyncPacket(packet);
	}

	@Override
	public final void onStatus(int status) {
	}
}
