/*
 * Removes groups from the server one at a time, on its own thread. For each id it sends a request
 * with a timeout of 10000 and blocks until GroupRemoveCallback signals. The callback removes that
 * id from groupIds through the shared iterator and adds failed ids to failedIds. After the last id
 * it refreshes categories and dispatches message 10040.
 */
package gs.molo.moloapp.model.friend;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.sync.SyncLock;

import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;

final class GroupRemover extends SyncLock implements Runnable
{
	final CategoryManager owner;
	final List groupIds;
	final List failedIds;

	GroupRemover(CategoryManager owner, List groupIds, List failedIds)
	{
		this.owner = owner;
		this.groupIds = groupIds;
		this.failedIds = failedIds;
	}

	@Override
	public final void run()
	{
		Iterator iterator = this.groupIds.iterator();

		while (iterator.hasNext())
		{
			int groupId = ((Integer) iterator.next()).intValue();
			Packet packet = new Packet();
			packet.writeByteValue(9);
			packet.writeByteValue(22);
			packet.writeInt(groupId);
			PacketCallback packetCallback = new GroupRemoveCallback(this, this.owner.handler, groupId, iterator);
			packetCallback.payload = groupId;
			RequestManager2.send(packet, packetCallback, 10000);

			// Block until the callback has handled the reply; a signal that comes before the wait
			// is kept.
			this.await();

			if (this.failedIds.size() > 0)
			{
				Log.e("debug", "有部分群組刪除失敗");
			}

			// This is checked after the wait, when the callback's iterator.remove has already run,
			// so it fires once, after the final reply.
			if (!iterator.hasNext())
			{
				OfflineService.getAppModel().friendManager.refreshCategories();
				DataManager.dispatchMessage(MessageFactory.create(10040));
			}
		}
	}
}
