/*
 * Receives the reply to a GroupStrangeSyncMission request. A packet goes into the mission's
 * response field, a status is only logged, and both paths call notifyResponse so that run can
 * continue after waitForResponse.
 */
package gs.molo.moloapp.group.sync;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class StrangeSyncCallback extends PacketCallback
{

    StrangeSyncCallback(GroupStrangeSyncMission groupstrangesyncmission)
    {
        super();
        mission = groupstrangesyncmission;
    }

    @Override
    protected final void onStatus(int i)
    {
        Log.d("GroupStrangeSyncMission", "onError");
        mission.notifyResponse();
    }

    @Override
    protected final void onMessage(Packet packet)
    {
        mission.response = packet;
        mission.notifyResponse();
    }

    final GroupStrangeSyncMission mission;
}
