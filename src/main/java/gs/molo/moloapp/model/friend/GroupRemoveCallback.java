/*
 * Handles the reply to one group-removal request sent by GroupRemover, and shares that remover's
 * iterator over the pending group ids. Each outcome removes the current id through the iterator
 * and then signals the remover so it can send the next request. A status callback records the id
 * as failed and dispatches an error text; a success reply drops the group from roomMap and clears
 * its category users.
 */
package gs.molo.moloapp.model.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.util.Iterator;

import molo.appc.OfflineService;
import molo.appc.R;

final class GroupRemoveCallback extends PacketCallback
{
	final GroupRemover parent;
	final int groupId;
	final Iterator iterator;

	GroupRemoveCallback(GroupRemover parent, Handler handler, int groupId, Iterator iterator)
	{
		super(handler);
		this.parent = parent;
		this.groupId = groupId;
		this.iterator = iterator;
	}

	@Override
	public final void onStatus(int status)
	{
		this.parent.failedIds.add(Integer.valueOf(this.groupId));
		this.iterator.remove();
		String errorMsg = OfflineService.instance.getString(R.string.error_Msg);
		DataManager.dispatchMessage(MessageFactory.create(10039, errorMsg));

		try
		{
			this.parent.signal();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	@Override
	public final void onMessage(Packet packet)
	{
		this.iterator.remove();
		packet.setPosition(2)	;
		// Result 0 dispatches the error_Msg2 text only when the next byte is 1; result 1 removes
		// the group whose id was set as payload.
		switch (packet.readByte())
		{
			case 0:
				if (packet.readByte() == 1)
				{
					String errorMsg2 = OfflineService.instance.getString(R.string.error_Msg2);
					DataManager.dispatchMessage(MessageFactory.create(10041, errorMsg2));
				}
				break;
			case 1:
				int gid = ((Integer) this.payload).intValue();
				DataManager dataManager = this.parent.owner.owner.dataManager;
				dataManager.roomMap.remove(Integer.valueOf(gid));
				this.parent.owner.owner.clearCategoryUsers(gid);
		}

		try
		{
			this.parent.signal();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
