/*
 * Receives the reply to a GroupSyncMission request. A packet is stored in the mission's response
 * field, a status code is only logged, and both paths call notifyResponse, which run depends on
 * after its waitForResponse call.
 */
package gs.molo.moloapp.group.sync;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class GroupSyncCallback extends PacketCallback
{

    GroupSyncCallback(GroupSyncMission groupsyncmission)
    {
        super();
        mission = groupsyncmission;
    }

    @Override
    protected final void onStatus(int i)
    {
        Log.i("GroupSyncMission", (new StringBuilder("onError:")).append(i).toString());
        mission.notifyResponse();
    }

    @Override
    protected final void onMessage(Packet packet)
    {
        mission.response = packet;
        mission.notifyResponse();
    }

    final GroupSyncMission mission;
}
