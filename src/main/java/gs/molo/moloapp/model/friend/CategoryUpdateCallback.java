/*
 * Completes the create request from CategoryManager.createCategory. A 0 status maps its sub-code
 * to an error text sent as message 10037. A 1 status carries the new category id and name, which
 * are applied to a cached or newly created CategoryData and saved. When a member list was
 * attached, the members get the id, the category's member list is replaced, and the category is
 * appended to tempList and stored in roomMap before message 10036.
 */
package gs.molo.moloapp.model.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

final class CategoryUpdateCallback extends PacketCallback
{
  final CategoryManager manager;

  CategoryUpdateCallback(CategoryManager paramCategoryManager, Handler paramHandler)
  {
    super(paramHandler);
    this.manager = paramCategoryManager;
  }

  @Override
  public final void onMessage(Packet paramPacket)
  {
    paramPacket.setPosition(2);
    switch (paramPacket.readByte())
    {
    case 0:
    {
      String str = "";
      // Unknown sub-codes send an empty text.
      switch (paramPacket.readByte())
      {
      case 1:
        str = OfflineService.instance.getString(R.string.category_Error_Msg);
        break;
      case 2:
        str = OfflineService.instance.getString(R.string.category_Error_Msg2);
        break;
      default:
        break;
      }
      DataManager.dispatchMessage(MessageFactory.create(10037, str));
      break;
    }
    case 1:
    {
      int i = paramPacket.readInt();
      String str = paramPacket.readString();
      CategoryData localCategoryData = this.manager.owner.getCategory(i);
      if (localCategoryData == null)
        localCategoryData = this.manager.owner.createCategory(i);
      synchronized (localCategoryData)
      {
        localCategoryData.setName(str);
      }
      // The category is saved before the payload is applied.
      this.manager.owner.updateCategories(new CategoryData[] { localCategoryData });
      // Without a payload the category is renamed and saved, but it is not added to tempList or
      // roomMap and no 10036 is sent.
      if (this.payload != null)
      {
        List localList = (List)this.payload;
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          MoloUser localMoloUser = (MoloUser)localIterator.next();
          synchronized (localMoloUser)
          {
            localMoloUser.setClassID(i);
          }
        }
        // Members are replaced, not merged.
        localCategoryData.members.clear();
        localCategoryData.members.addAll(localList);
        Long localLong = localCategoryData.getCategoryID();
        synchronized (OfflineService.lock)
        {
          // The id is appended without a presence check, which puts the new category last in the
          // displayed order.
          this.manager.owner.dataManager.tempList.add(Integer.valueOf(localLong.intValue()));
          this.manager.owner.dataManager.roomMap.put(localLong.intValue(), localCategoryData);
        }
        OfflineService.getAppModel().friendManager.refreshFriends();
        DataManager.dispatchMessage(MessageFactory.create(10036));
      }
      break;
    }
    default:
      break;
    }
  }

  /**
   * A status code dispatches no message here, unlike the other callbacks.
   */
  @Override
  public final void onStatus(int paramInt)
  {
  }
}
