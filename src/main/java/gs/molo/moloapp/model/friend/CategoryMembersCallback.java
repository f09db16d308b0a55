/*
 * Completes the edit request from CategoryManager.createCategoryMembers. On a 0 status, a sub-code
 * picks a localized error text that is sent as message 10039. On a 1 status, the reply's category
 * id and name are applied to the cached category. The payload's users are then moved into or out
 * of that category by class id and saved through the owner, roomMap is refreshed, and message
 * 10038 reports success. A status code produces a generic error text, also sent as 10039.
 */
package gs.molo.moloapp.model.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

final class CategoryMembersCallback extends PacketCallback
{
  /**
   * Kept across calls; a sub-code other than 1 or 2 sends whatever text it already holds, which is
   * empty until a branch sets it.
   */
  String errorMessage = "";
  final CategoryManager manager;

  CategoryMembersCallback(CategoryManager paramCategoryManager, Handler paramHandler)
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
      // The second byte after a 0 status selects between two error texts.
      switch (paramPacket.readByte())
      {
      case 1:
        this.errorMessage = OfflineService.instance.getString(R.string.category_Error_Msg3);
        break;
      case 2:
        this.errorMessage = OfflineService.instance.getString(R.string.category_Error_Msg4);
        break;
      default:
        break;
      }
      DataManager.dispatchMessage(MessageFactory.create(10039, this.errorMessage));
      break;
    }
    case 1:
    {
      // The name applied to the category is the one in the reply.
      int i = paramPacket.readInt();
      String str = paramPacket.readString();
      CategoryData localCategoryData1 = this.manager.owner.getCategory(i);
      // An id with no cached category ends the handler without any message.
      if (localCategoryData1 != null)
      {
        synchronized (localCategoryData1)
        {
          localCategoryData1.setName(str);
        }
        // The rename is saved before any member changes.
        this.manager.owner.updateCategories(new CategoryData[] { localCategoryData1 });
        if (this.payload != null)
        {
          // payload holds the members to add, then the members to remove
          List localList = (List)this.payload;
          // Calling remove(0) twice pulls out the add list and then the remove list, which empties
          // the payload, so only the first success reply can apply it.
          List localList1 = (List)localList.remove(0);
          List localList2 = (List)localList.remove(0);
          Iterator localIterator1 = localList1.iterator();
          while (localIterator1.hasNext())
          {
            MoloUser localMoloUser = (MoloUser)localIterator1.next();
            synchronized (localMoloUser)
            {
              // Added users take the edited category's id, and each user is saved on its own
              // through updatePlayers.
              localMoloUser.setClassID(i);
            }
            this.manager.owner.updatePlayers(new BaseUser[] { localMoloUser });
          }
          Iterator localIterator2 = localList2.iterator();
          while (localIterator2.hasNext())
          {
            MoloUser localMoloUser = (MoloUser)localIterator2.next();
            synchronized (localMoloUser)
            {
              // Removed users get CLASS_NOCLASS and are saved the same way.
              localMoloUser.setClassID(MoloUser.CLASS_NOCLASS);
            }
            this.manager.owner.updatePlayers(new BaseUser[] { localMoloUser });
          }
        }
        // The category is fetched again after the updates and stored under its int id, so
        // CategoryManager lookups see the current object.
        CategoryData localCategoryData2 = this.manager.owner.getCategory(i);
        Long localLong = localCategoryData2.getCategoryID();
        this.manager.owner.dataManager.roomMap.put(localLong.intValue(), localCategoryData2);
        // The friend views are refreshed before 10038 is dispatched.
        OfflineService.getAppModel().friendManager.refreshFriends();
        DataManager.dispatchMessage(MessageFactory.create(10038));
      }
      break;
    }
    default:
      break;
    }
  }

  @Override
  public final void onStatus(int paramInt)
  {
    // The status code itself is not included in the message.
    this.errorMessage = OfflineService.instance.getString(R.string.error_Msg);
    DataManager.dispatchMessage(MessageFactory.create(10039, this.errorMessage));
  }
}
