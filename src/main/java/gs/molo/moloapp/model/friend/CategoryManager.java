/*
 * Keeps the working state behind category editing and sends category changes to the server.
 * categoryFriends is the candidate pool, checkedFriends holds the members chosen for the category
 * being edited, and visibleFriends holds the candidates still offered. The move, unselect, search
 * and show methods shift users between these lists and publish them as DataManager messages.
 * Category order and lookup live in the owner's dataManager as tempList, a list of ids, and
 * roomMap, which maps ids to CategoryData. CategoryUpdateCallback and CategoryMembersCallback
 * write to both structures when the server accepts a create or edit.
 */
package gs.molo.moloapp.model.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

public final class CategoryManager
{
  Handler handler;
  /**
   * Candidate pool. setCategories replaces it with the owner's users for category 0, and
   * resetFilter and selectCategory copy it into visibleFriends.
   */
  private List categoryFriends = new ArrayList();
  /**
   * Members chosen for the category being edited, published by showSelectedFriends.
   */
  private List checkedFriends = new ArrayList();
  private ConcurrentHashMap friendIndex = new ConcurrentHashMap();
  /**
   * Set to false after the first showCategories, so owner.getCategories() is triggered only once
   * per instance.
   */
  private boolean firstLoad = true;
  FriendManager owner;
  private List selectedFriends = new ArrayList();
  /**
   * Candidates not yet chosen; searchFriends filters them and showFilteredFriends publishes them.
   */
  private List visibleFriends = new ArrayList();

  public CategoryManager(FriendManager paramFriendManager)
  {
    this.owner = paramFriendManager;
  }

  /**
   * An empty list needs no background work, so the friend views are refreshed and message 10040 is
   * sent at once.
   */
  private synchronized void refreshCategoryFriends(List paramList)
  {
    if (paramList.size() == 0)
    {
      OfflineService.getAppModel().friendManager.refreshFriends();
      DataManager.dispatchMessage(MessageFactory.create(10040));
      return;
    }
    ArrayList localArrayList = new ArrayList();
    // Otherwise a GroupRemover thread is started with this manager, the list and a new empty list.
    new Thread(new GroupRemover(this, paramList, localArrayList)).start();
  }

  /**
   * Rebuilds the category order from the second list's ids, narrowed to int, and saves that order
   * through the owner. It then passes the first list to refreshCategoryFriends.
   */
  public final void applyCategories(List paramList1, List paramList2)
  {
    synchronized (OfflineService.lock)
    {
      // The rebuild holds OfflineService.lock, the same lock showCategories takes to read
      // tempList.
      owner.dataManager.tempList.clear();
      Iterator localIterator = paramList2.iterator();
      while (localIterator.hasNext())
      {
        Long localLong = ((CategoryData)localIterator.next()).getCategoryID();
        owner.dataManager.tempList.add(Integer.valueOf(localLong.intValue()));
      }
      owner.saveCategorySort(paramList2);
    }
    // Called after the lock is released, and may start a background thread.
    refreshCategoryFriends(paramList1);
  }

  /**
   * Empties the selection and the visible list; the candidate pool and the category cache are
   * kept.
   */
  public final void clearSelection()
  {
    this.checkedFriends.clear();
    this.visibleFriends.clear();
  }

  /**
   * Builds a create-category request: two header bytes, the name, a short member count and each
   * member's key in list order.
   */
  public final void createCategory(String paramString, List paramList)
  {
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(21);
    localPacket.writeTruncatedString(paramString);
    // The size is narrowed to short, and the server reads that many keys after it.
    localPacket.writeShort((short)paramList.size());
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
      localPacket.writeTruncatedString(((MoloUser)localIterator.next()).getMoloKey());
    CategoryUpdateCallback localCategoryUpdateCallback = new CategoryUpdateCallback(this, this.handler);
    // The member list travels as payload so CategoryUpdateCallback can set each member's class id
    // once the server returns the new id.
    localCategoryUpdateCallback.payload = paramList;
    RequestManager2.send(localPacket, localCategoryUpdateCallback, 10000);
  }

  /**
   * Sends an edit of category paramInt: its new name, the counts of users to add and to remove,
   * then the keys to add followed by the keys to remove.
   */
  public final void createCategoryMembers(int paramInt, String paramString, List paramList1, List paramList2)
  {
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(23);
    localPacket.writeInt(paramInt);
    localPacket.writeTruncatedString(paramString);
    localPacket.writeShort((short)paramList1.size());
    localPacket.writeShort((short)paramList2.size());
    ArrayList localArrayList = new ArrayList();
    // The callback removes index 0 twice, so the add list must go in before the remove list.
    localArrayList.add(paramList1);
    localArrayList.add(paramList2);
    Iterator localIterator1 = paramList1.iterator();
    while (localIterator1.hasNext())
      localPacket.writeTruncatedString(((MoloUser)localIterator1.next()).getMoloKey());
    Iterator localIterator2 = paramList2.iterator();
    while (localIterator2.hasNext())
      localPacket.writeTruncatedString(((MoloUser)localIterator2.next()).getMoloKey());
    CategoryMembersCallback localCategoryMembersCallback = new CategoryMembersCallback(this, this.handler);
    localCategoryMembersCallback.payload = localArrayList;
    RequestManager2.send(localPacket, localCategoryMembersCallback, 10000);
  }

  /**
   * Users leave visibleFriends and join checkedFriends.
   */
  public final void moveToSelected(List paramList)
  {
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      MoloUser localMoloUser = (MoloUser)localIterator.next();
      if (this.visibleFriends.contains(localMoloUser))
        this.visibleFriends.remove(localMoloUser);
    }
    // addAll does not check for users already checked, so moving a user twice lists it twice.
    this.checkedFriends.addAll(paramList);
  }

  /**
   * Restores every candidate to the visible list and publishes the pool as message 10049.
   */
  public final void resetFilter()
  {
    this.visibleFriends.clear();
    this.visibleFriends.addAll(this.categoryFriends);
    DataManager.dispatchMessage(MessageFactory.create(10049, this.categoryFriends));
  }

  /**
   * Matches the show name case-insensitively, among visible candidates only. For example, 'ann'
   * finds 'Joanna', and an empty string matches everyone.
   */
  public final void searchFriends(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.visibleFriends.iterator();
    while (localIterator.hasNext())
    {
      MoloUser localMoloUser = (MoloUser)localIterator.next();
      // Results go out as message 10051, and visibleFriends is left unchanged.
      if (localMoloUser.getShowName().toLowerCase().contains(paramString.toLowerCase()))
        localArrayList.add(localMoloUser);
    }
    DataManager.dispatchMessage(MessageFactory.create(10051, localArrayList));
  }

  /**
   * Loads an existing category for editing. Its members become the checked list, the whole pool
   * becomes visible again, and the category is sent as message 10043.
   */
  public final void selectCategory(Long paramLong)
  {
    // roomMap is keyed by the int value of the category id, the same key the callbacks store
    // under.
    CategoryData localCategoryData = (CategoryData)this.owner.dataManager.roomMap.get(paramLong.intValue());
    this.checkedFriends.clear();
    this.checkedFriends.addAll(localCategoryData.members);
    this.visibleFriends.clear();
    this.visibleFriends.addAll(this.categoryFriends);
    DataManager.dispatchMessage(MessageFactory.create(10043, localCategoryData));
  }

  /**
   * Replaces the whole category cache from a server list. The order and the map are cleared,
   * refilled in list order, and the list is published as message 10042.
   */
  public final void setCategories(List paramList)
  {
    synchronized (OfflineService.lock)
    {
      this.owner.dataManager.tempList.clear();
      this.owner.dataManager.roomMap.clear();
    }
    this.categoryFriends.clear();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      CategoryData localCategoryData = (CategoryData)localIterator.next();
      Long localLong = localCategoryData.getCategoryID();
      this.owner.dataManager.tempList.add(Integer.valueOf(localLong.intValue()));
      this.owner.dataManager.roomMap.put(localLong.intValue(), localCategoryData);
    }
    // The pool is reloaded after the map is rebuilt, from the owner's users for category 0.
    this.categoryFriends = this.owner.getCategoryUsers(0);
    DataManager.dispatchMessage(MessageFactory.create(10042, paramList));
  }

  /**
   * Publishes the categories in tempList order by looking each id up in roomMap. Only the first
   * call also triggers owner.getCategories().
   */
  public final void showCategories()
  {
    if (this.firstLoad)
    {
      this.owner.getCategories();
      this.firstLoad = false;
    }
    ArrayList localArrayList = new ArrayList();
    synchronized (OfflineService.lock)
    {
      // Reads tempList under the same lock that applyCategories takes while rebuilding it.
      Iterator localIterator = this.owner.dataManager.tempList.iterator();
      while (localIterator.hasNext())
        localArrayList.add(this.owner.dataManager.roomMap.get((Integer)localIterator.next()));
    }
    DataManager.dispatchMessage(MessageFactory.create(10042, localArrayList));
  }

  public final void showFilteredFriends()
  {
    DataManager.dispatchMessage(MessageFactory.create(10045, this.visibleFriends));
  }

  public final void showSelectedFriends()
  {
    DataManager.dispatchMessage(MessageFactory.create(10044, this.checkedFriends));
  }

  /**
   * Removes the user from the checked list if present and returns it to the visible list.
   */
  public final void unselectFriend(MoloUser paramMoloUser)
  {
    if (this.checkedFriends.contains(paramMoloUser))
      this.checkedFriends.remove(paramMoloUser);
    // This add is unconditional, so unselecting a user who is already visible lists that user
    // twice.
    this.visibleFriends.add(paramMoloUser);
  }
}
