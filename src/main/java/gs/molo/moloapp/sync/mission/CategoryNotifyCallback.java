package gs.molo.moloapp.sync.mission;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Bridges RequestManager2 replies back to the mission thread blocked in await.
 */
final class CategoryNotifyCallback extends PacketCallback {
	final CategoryNotifyMission mission;

	CategoryNotifyCallback(CategoryNotifyMission mission) {
		this.mission = mission;
	}

	@Override
	protected final void onStatus(int status) {
		// On a status callback the mission is woken with no new response, and requeues itself.
		this.mission.signal();
	}

	@Override
	protected final void onMessage(Packet packet) {
		// The packet is stored before signalling, so the woken thread sees it.
		this.mission.response = packet;
		this.mission.signal();
	}
}
