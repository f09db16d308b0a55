package gs.molo.moloapp.sync.mission;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Hands the reply for one category's sync to the waiting mission; after a status it finds no
 * response and queues itself again.
 */
final class CategorySyncCallback extends PacketCallback {
	final CategorySyncMission mission;

	CategorySyncCallback(CategorySyncMission mission) {
		this.mission = mission;
	}

	@Override
	protected final void onStatus(int status) {
		// A status wakes the mission without storing a reply.
		this.mission.signal();
	}

	@Override
	protected final void onMessage(Packet packet) {
		// Stored before signal, so the woken mission finds the reply.
		this.mission.response = packet;
		this.mission.signal();
	}
}
