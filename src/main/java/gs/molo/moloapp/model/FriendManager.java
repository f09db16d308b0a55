/*
 * Keeps the in-memory picture of the user's relations to other players: real friends, invited
 * players, the block list, hidden class friends, favorites, recently added players and the ids of
 * unseen new friends. All of it is filled from the local database by reloadFriendList and then
 * patched by the add, remove and sync methods. Player rows are wrapped as MoloUser objects and
 * cached in two maps, one keyed by moloid and one by player id; updatePlayers and updatePlayerList
 * evict entries so the next lookup re-reads the stored row. handleMessage is the entry point for
 * data-thread requests: it answers with DataManager.dispatchMessage, sends packets through
 * PacketSender, or delegates to the category and request stores. Most changes end with
 * syncStore.refreshAsync and an update-manager notification so the screens redraw.
 */
package gs.molo.moloapp.model;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.communication.OutgoingPacket;
import gs.molo.moloapp.communication.PacketSender;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseCategory;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.database.BaseNewFriend;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.friend.FriendListManager;
import gs.molo.moloapp.model.friend.FriendRequestModel;
import gs.molo.moloapp.model.friend.FriendStore;
import gs.molo.moloapp.model.friend.InvitedFriendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.DataStructure.ExtendedChatRoom;
import molo.addfriend.AddFriendActivity;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;
import molo.util.CommonUtils;

public final class FriendManager extends BaseModel {

    /**
     * Cache of wrappers keyed by player id, filled by resolveByPlayerId; compound check-then-put
     * steps on it run under lock.
     */
    public ConcurrentHashMap relationByPlayerId;
    /**
     * Favorite users; setFavorite keeps at most one entry per user, and reloadFriendList replaces
     * the whole content from the database.
     */
    public List favorites;
    private FriendListManager blockList;
    private FriendRequestModel inviteStore;
    /**
     * Moloids of new friends not yet seen; mirrored in the database and counted in
     * OfflineService.newFriendCount, which is persisted under "newFriendCount".
     */
    public List newFriendIds;
    /**
     * Players added recently: reloadFriendList fills it with players from the last two days, and
     * addFriend appends users added with source 0.
     */
    public List newPlayers;
    private gs.molo.moloapp.model.friend.CategoryManager categoryStore;
    private gs.molo.moloapp.model.friend.HiddenFriendManager classFriends;
    private FriendStore realFriends;
    private InvitedFriendManager virtualFriends;
    /**
     * Written only through setSynced and setSyncing, which are inverses of each other.
     */
    public boolean updating;
    /**
     * True while a contact import runs.
     */
    public boolean syncEnabled;
    private gs.molo.moloapp.model.friend.FriendListModel syncStore;
    /**
     * Cache of wrappers keyed by moloid, filled by resolveByMoloId; entries are dropped when the
     * row is rewritten so that stale objects are not handed out.
     */
    public ConcurrentHashMap relationByMoloId;
    /**
     * Monitor that guards compound operations on the two relation caches, so that a lookup and the
     * following put or remove are not interleaved.
     */
    private Object lock;

    /**
     * Creates the empty lists and caches first, because the sub-managers receive this instance and
     * may read its fields.
     */
    public FriendManager(DataManager datamanager) {
        super(datamanager);
        newPlayers = new ArrayList();
        favorites = new ArrayList();
        newFriendIds = new ArrayList();
        updating = false;
        relationByMoloId = new ConcurrentHashMap();
        relationByPlayerId = new ConcurrentHashMap();
        lock = new Object();
        realFriends = new FriendStore(this);
        virtualFriends = new InvitedFriendManager();
        blockList = new FriendListManager(this);
        classFriends = new gs.molo.moloapp.model.friend.HiddenFriendManager(this);
        // DataManager.hiddenList becomes the very same list object as classFriends.hiddenFriends,
        // so every change to the hidden list is seen through both references.
        datamanager.hiddenList = classFriends.hiddenFriends;
        inviteStore = new FriendRequestModel(this);
        syncStore = new gs.molo.moloapp.model.friend.FriendListModel(this);
        categoryStore = new gs.molo.moloapp.model.friend.CategoryManager(this);
    }

    /**
     * Returns the argument itself when it already is a CategoryData and wraps it otherwise; null
     * stays null, which callers such as getCategory pass on.
     */
    private static gs.molo.moloapp.data.CategoryData wrapCategory(BaseCategory basecategory) {
        if (basecategory == null)
            return null;
        if (basecategory instanceof gs.molo.moloapp.data.CategoryData)
            return (gs.molo.moloapp.data.CategoryData) basecategory;
        else
            return new gs.molo.moloapp.data.CategoryData(basecategory);
    }

    /**
     * Keeps the encoding only when it is exactly 16 characters long; for example, an encoding of
     * length 15 or 17 yields null.
     */
    public static String toPlayerKey(String s) {
        String s1 = gs.molo.moloapp.qrcode.QrCodeEncoder.encode(s);
        return s1.length() == 16 ? s1 : null;
    }

    /**
     * Turns a database row into a shared MoloUser. A missing row with a positive id gives a
     * placeholder with moloid l, relation DELETE and player id 0; a missing row with id 0 or less
     * gives null. Rows that already are MoloUser objects, placeholders included, are returned as
     * they are and not cached.
     */
    private molo.ser.chat.MoloUser resolveByMoloId(long l, BaseUser baseuser) {
        if (baseuser == null) {
            if (l <= 0L)
                return null;
            baseuser = new molo.ser.chat.MoloUser(l);
            baseuser.setRelationType(MoloUser.RELATION_TYPE_DELETE);
            baseuser.setPlayerID(0L);
        }
        // Only plain BaseUser rows pass this point; they are wrapped once and reused through
        // relationByMoloId.
        if (baseuser instanceof molo.ser.chat.MoloUser)
            return (molo.ser.chat.MoloUser) baseuser;
        molo.ser.chat.MoloUser molouser1;
        // The containsKey and put pair must run under lock, or two threads could each create and
        // store a different wrapper for the same moloid.
        synchronized (lock) {
            if (relationByMoloId.containsKey(baseuser.getMoloid())) {
                molouser1 = (molo.ser.chat.MoloUser) relationByMoloId.get(Long.valueOf(baseuser.getMoloid()));
            } else {
                molouser1 = new molo.ser.chat.MoloUser(baseuser);
                relationByMoloId.put(Long.valueOf(baseuser.getMoloid()), molouser1);
            }
        }
        return molouser1;
    }

    /**
     * Like resolveByMoloId but keyed by player id. A missing row becomes a placeholder with moloid
     * 0, relation DELETE and the requested player id, and unlike resolveByMoloId that placeholder
     * is cached too. For example, findPlayerById(7) with no row for 7 caches a placeholder under 7
     * and returns the same object on every later call until it is evicted.
     */
    private molo.ser.chat.MoloUser resolveByPlayerId(BaseUser baseuser, long l) {
        if (baseuser == null) {
            baseuser = new molo.ser.chat.MoloUser(0L);
            baseuser.setRelationType(MoloUser.RELATION_TYPE_DELETE);
            baseuser.setPlayerID(l);
        }
        synchronized (lock) {
            molo.ser.chat.MoloUser molouser2;
            if (relationByPlayerId.containsKey(Long.valueOf(baseuser.getPlayerID()))) {
                return (molo.ser.chat.MoloUser) relationByPlayerId.get(Long.valueOf(baseuser.getPlayerID()));
            }
            // A row that already is a MoloUser is cached as it is; any other row gets a new
            // wrapper.
            if (baseuser instanceof molo.ser.chat.MoloUser)
                molouser2 = (molo.ser.chat.MoloUser) baseuser;
            else
                molouser2 = new molo.ser.chat.MoloUser(baseuser);
            relationByPlayerId.put(Long.valueOf(baseuser.getPlayerID()), molouser2);
            return molouser2;
        }
    }

    public static void setOnlineStatus(boolean flag, long l) {
        OfflineService.packetDispatcher.setFriendFavorite(l, flag);
    }

    public static void syncCategory(int i) {
        OfflineService.instance.getUpdateManager().syncCategory(i);
    }

    public static void restoreCategory(int i) {
        OfflineService.instance.getUpdateManager().restoreCategory(i);
    }

    public static void deleteCategory(int i) {
        OfflineService.instance.getUpdateManager().deleteCategory(i);
    }

    public static void clearCategoryFlag(int i) {
        OfflineService.instance.getUpdateManager().clearCategoryFlag(i);
    }

    public static void markCategory(int i) {
        OfflineService.instance.getUpdateManager().markCategory(i);
    }

    public static void moveCategory(int i) {
        OfflineService.instance.getUpdateManager().moveCategory(i);
    }

    /**
     * Maps each row through resolveByMoloId with id 0, keeping order and size; a null element
     * becomes null in the result because of that id.
     */
    private List wrapUsers(List list) {
        ArrayList arraylist = new ArrayList();
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            BaseUser baseuser = (BaseUser) iterator.next();
            arraylist.add(dataManager.friendManager.resolveByMoloId(0L, baseuser));
        } while (true);
        return arraylist;
    }

    /**
     * Reloads the categories in stored sort order and renumbers their sort fields to 0, 1, 2…
     * through saveCategorySort.
     */
    public final void refreshCategories() {
        FriendManager friendmanager = dataManager.friendManager;
        List list = dataManager.database.getCategoryListBySort();
        ArrayList arraylist = new ArrayList();
        BaseCategory basecategory;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(wrapCategory(basecategory)))
            basecategory = (BaseCategory) iterator.next();
        friendmanager.saveCategorySort(arraylist);
    }

    private List loadNewFriends() {
        return dataManager.database.getNewFriendList();
    }

    public final int countRealFriends() {
        return realFriends.getFriends().size();
    }

    public final BaseContact getContact(int i, long l) {
        return dataManager.database.getContact(i, l);
    }

    /**
     * Searches players in category i by shown name and returns the shared cached wrappers, not the
     * raw rows.
     */
    public final List searchCategory(int i, String s) {
        List list = dataManager.database.searchCategoryByPlayerShowName(i, s);
        return dataManager.friendManager.wrapUsers(list);
    }

    /**
     * Indexes directly into the hidden list; an index outside the list throws.
     */
    public final molo.ser.chat.ContactBase getClassFriend(int i) {
        return (molo.ser.chat.ContactBase) classFriends.hiddenFriends.get(i);
    }

    /**
     * The name is changed under the user's monitor and then persisted, which also evicts the cache
     * entries. The update manager is notified even when no user is found.
     */
    public final void updateCustomName(int i, long l, String s) {
        molo.ser.chat.MoloUser molouser = findPlayer(l);
        if (molouser != null) {
            synchronized (molouser) {
                molouser.setCustomName(s);
            }
            updatePlayers(new BaseUser[]{molouser});
        }
        OfflineService.instance.getUpdateManager().notifyPlayerUpdated(i, l);
    }

    /**
     * Marks the user as a friend and handles the side effects. The first time a moloid is added it
     * is recorded in newFriendIds, the counter and the database. The chat room gets the new user
     * object, the relation lists are rebuilt through applyRelation, and i selects the follow-up: 0
     * records a new player, activates the room and updates the badge; 1 activates the room and
     * dispatches 10028 and 10027; any other value only notifies the update manager.
     */
    public final void addFriend(int i, molo.ser.chat.MoloUser molouser) {
        if (molouser != null) {
            synchronized (molouser) {
                molouser.setRelationType(MoloUser.RELATION_TYPE_FRIEND);
                // The contains check keeps the counter from being raised twice for the same
                // moloid, for example when the add arrives again after a resync.
                if (!newFriendIds.contains(Long.valueOf(molouser.getMoloid()))) {
                    newFriendIds.add(Long.valueOf(molouser.getMoloid()));
                    OfflineService.newFriendCount++;
                    // commit writes synchronously, so the count survives a restart right after
                    // this call.
                    SharedPreferences.Editor editor = OfflineService.recordSP.edit();
                    editor.putInt("newFriendCount", OfflineService.newFriendCount);
                    editor.commit();
                    dataManager.database.insertNewFriend(molouser.getMoloid());
                }
            }
            ExtendedChatRoom extendedchatroom = OfflineService.appModel.chatManager.getChatRoomById(molouser.getChatroomKey());
            // Persists the FRIEND relation and evicts the cached wrappers before the room is given
            // this object.
            OfflineService.appModel.friendManager.updatePlayers(new BaseUser[]{molouser});
            if (extendedchatroom != null && molouser != null) {
                extendedchatroom.serverRoom = molouser;
                OfflineService.appModel.chatManager.updateChatRooms(new BaseChatRoom[]{extendedchatroom});
            }
            Log.d("PlayerRelation", "\u597D\u53CB\u95DC\u4FC2\u8B8A\u52D5\uFF0C\u4F86\u81EAfriendAdd\u55AE\u7B46");
            // Must run after the relation type is set to FRIEND, since applyRelation files the
            // user by that type.
            applyRelation(molouser);
            if (i == 0 && !newPlayers.contains(molouser))
                newPlayers.add(molouser);
            if (i == 0) {
                dataManager.chatManager.activateChatRoom(molouser.getChatroomKey());
                dataManager.unreadTracker.updateBadge(0, virtualFriends.invitedFriends.size());
            } else if (i == 1)
                dataManager.chatManager.activateChatRoom(molouser.getChatroomKey());
        }
        // Source 1 reports straight to listeners and sends the current invited list; other sources
        // go through the update manager.
        if (i == 1) {
            DataManager.dispatchMessage(MessageFactory.obtain(10028, Integer.valueOf(i), molouser));
            DataManager.dispatchMessage(MessageFactory.obtain(10027, virtualFriends.invitedFriends));
        } else {
            OfflineService.instance.getUpdateManager().notifyFriendAdded(i, molouser.getMoloid());
        }
        syncStore.refreshAsync();
    }

    /**
     * Adds when flag is true and removes otherwise, without duplicates; the list membership check
     * uses equals. The sections are then refreshed and the update manager is told about this
     * moloid with source i.
     */
    public final void setFavorite(int i, boolean flag, molo.ser.chat.MoloUser molouser) {
        if (flag) {
            if (!favorites.contains(molouser))
                favorites.add(molouser);
        } else if (favorites.contains(molouser))
            favorites.remove(molouser);
        syncStore.refreshAsync();
        OfflineService.instance.getUpdateManager().notifyFavoriteChanged(i, molouser.getMoloid());
    }

    public final void clearInvite(long l) {
        inviteStore.addFriend(l);
    }

    /**
     * Only the in-memory name is changed here, under the user's monitor. The own account triggers
     * a my-info update; anyone else triggers a player update with source 0.
     */
    public final void updatePlayerName(long l, String s) {
        molo.ser.chat.MoloUser molouser = dataManager.friendManager.findPlayer(l);
        if (molouser != null) {
            synchronized (molouser) {
                molouser.setName(s);
            }
        }
        if (l == dataManager.settingsManager.getUserInfo().getMoloid())
            OfflineService.instance.getUpdateManager().notifyMyInfoUpdated();
        else
            OfflineService.instance.getUpdateManager().notifyPlayerUpdated(0, l);
    }

    @Override
    public final void handleMessage(Message message) {
        // Every message must carry an Object[] or null in obj, because the cast happens before the
        // switch for all ids; cases that read aobj expect the listed element types.
        Object aobj[] = (Object[]) message.obj;
        switch (message.what) {
        case 10001:
            DataManager.dispatchMessage(MessageFactory.obtain(10001, realFriends.getFriends()));
            break;
        case 10002:
            DataManager.dispatchMessage(MessageFactory.obtain(10002, searchPlayer((String) aobj[0])));
            return;
        case 10003:
            setBlockList((List) aobj[0]);
            return;
        case 10004: {
            List list30 = (List) aobj[0];
            classFriends.sendAddHidden(list30);
            return;
        }
        case 10007:
            DataManager.dispatchMessage(MessageFactory.obtain(10007, blockList.friends));
            return;
        case 10008:
            DataManager.dispatchMessage(MessageFactory.obtain(10008, classFriends.hiddenFriends));
            return;
        case 10009:
            blockList.removeFromBlacklist((List) aobj[0]);
            return;
        case 10010:
            classFriends.sendRemoveHidden((List) aobj[0]);
            return;
        case 10013:
            DataManager.dispatchMessage(MessageFactory.obtain(10013, virtualFriends.invitedFriends));
            return;
        // The shake search: bytes 9, 5 and 9. The server answers once another user shakes or its
        // few seconds pass, within the 10000 timeout; ShakeSearchCallback tells the shake screen.
        case 10020: {
            OutgoingPacket outgoingpacket = new OutgoingPacket();
            outgoingpacket.writeByte(9);
            outgoingpacket.writeByte(5);
            outgoingpacket.writeByte(9);
            PacketSender.send(outgoingpacket, new ShakeSearchCallback(), 10000);
            return;
        }
        // Classifies the relation to one moloid and answers under 10024 with a result code. Checks
        // run in this order: own account 0, no stored row 8 with a null user, real friend or
        // hidden 1, blocked 5, invited 3, and roomerMoloID equal to 1 gives 9. If none applies,
        // nothing is dispatched. Because of this order, a user who is both a real friend and
        // blocked reports 1.
        case 10024: {
            long l1 = ((Long) aobj[0]).longValue();
            molo.ser.chat.MoloUser molouser13 = findPlayer(l1);
            if (dataManager.settingsManager.getUserInfo().getMoloid() == l1) {
                DataManager.dispatchMessage(MessageFactory.obtain(10024, molouser13, Integer.valueOf(0)));
                return;
            }
            if (dataManager.database.getPlayer(l1) == null) {
                DataManager.dispatchMessage(MessageFactory.obtain(10024, null, Integer.valueOf(8)));
                return;
            }
            if (isRealFriend(molouser13) || (molouser13 != null && classFriends.hiddenFriends.contains(molouser13))) {
                DataManager.dispatchMessage(MessageFactory.obtain(10024, molouser13, Integer.valueOf(1)));
                return;
            }
            if (isBlocked(molouser13)) {
                DataManager.dispatchMessage(MessageFactory.obtain(10024, molouser13, Integer.valueOf(5)));
                return;
            }
            if (virtualFriends.isInvited(molouser13)) {
                DataManager.dispatchMessage(MessageFactory.obtain(10024, molouser13, Integer.valueOf(3)));
                return;
            } else {
                if (molouser13.getRoomerMoloID() == 1L)
                    DataManager.dispatchMessage(MessageFactory.obtain(10024, molouser13, Integer.valueOf(9)));
                return;
            }
        }
        case 10025:
            clearInvite(((Long) aobj[0]).longValue());
            return;
        // aobj holds the mode and two strings. Mode 1 sends an invite, 2 a friend request and 3 a
        // verification; any other mode does nothing.
        case 10029: {
            int j = ((Integer) aobj[0]).intValue();
            String s = (String) aobj[1];
            String s1 = (String) aobj[2];
            switch (j) {
            case 1: // '\001'
                inviteStore.sendInvite(j, s, s1);
                break;

            case 2: // '\002'
                inviteStore.sendFriendRequest(j, s, s1);
                break;

            case 3: // '\003'
                inviteStore.sendVerification(j, s, s1);
                return;

            default:
                break;
            }
            return;
        }
        case 10032:
            DataManager.dispatchMessage(MessageFactory.obtain(10032, syncStore.getSections()));
            return;
        case 10033:
            // Search results are delivered under the same message id as the full section list.
            DataManager.dispatchMessage(MessageFactory.obtain(10032, syncStore.searchSections((String) aobj[0])));
            return;
        // Sends a remove request for one friend unless the id is the user's own. The player id is
        // cast to int before it is written, and the reply is handled by FriendRemoveCallback.
        case 10034: {
            long l = ((Long) aobj[0]).longValue();
            if (l != dataManager.settingsManager.getUserInfo().getMoloid()) {
                molo.ser.chat.MoloUser molouser = findPlayer(l);
                System.out.println("\u4e0b\u9054\u79fb\u9664\u670b\u53cb\u6307\u4ee4");
                OutgoingPacket outgoingpacket = new OutgoingPacket();
                outgoingpacket.writeByte(9);
                outgoingpacket.writeByte(6);
                outgoingpacket.writeInt((int) molouser.getPlayerID());
                PacketSender.send(outgoingpacket, new FriendRemoveCallback(this), 10000);
            }
            return;
        }
        // Cases 10036, 10038 and 10040 change categories and then call refreshAsync, so the
        // grouped sections reflect the new membership.
        case 10036:
            categoryStore.createCategory((String) aobj[0], (List) aobj[1]);
            syncStore.refreshAsync();
            return;
        case 10038:
            categoryStore.createCategoryMembers(((Integer) aobj[0]).intValue(), (String) aobj[1], (List) aobj[2], (List) aobj[3]);
            syncStore.refreshAsync();
            return;
        case 10040:
            categoryStore.applyCategories((List) aobj[0], (List) aobj[1]);
            syncStore.refreshAsync();
            return;
        case 10042:
            categoryStore.showCategories();
            return;
        case 10043:
            categoryStore.selectCategory((Long) aobj[0]);
            return;
        case 10044:
            categoryStore.showSelectedFriends();
            return;
        case 10045:
            categoryStore.showFilteredFriends();
            return;
        case 10046:
            categoryStore.moveToSelected((List) aobj[0]);
            return;
        case 10047:
            categoryStore.unselectFriend((molo.ser.chat.MoloUser) aobj[0]);
            return;
        case 10048:
            categoryStore.clearSelection();
            return;
        case 10049:
            categoryStore.resetFilter();
            return;
        case 10051:
            categoryStore.searchFriends((String) aobj[0]);
            return;
        // Clears the new-friend mark of one moloid; see removeNewFriend.
        case 10052:
            removeNewFriend(((Long) aobj[0]).longValue());
            return;
        case 10053:
            DataManager.dispatchMessage(MessageFactory.obtain(10053, Integer.valueOf(newFriendIds.size())));
            return;
        case 10055:
            syncStore.refreshAsync();
            DataManager.dispatchMessage(MessageFactory.obtain(10032, syncStore.getSections()));
            return;
        // Adds a string to the request store's list once, under that list's monitor, then saves
        // the whole list through AppUtils with the two AddFriendActivity keys.
        case 10057: {
            FriendRequestModel friendrequestmodel = inviteStore;
            String s2 = (String) aobj[0];
            synchronized (friendrequestmodel.friends) {
                if (!friendrequestmodel.friends.contains(s2))
                    friendrequestmodel.friends.add(s2);
            }
            AppUtils.saveObjectList(OfflineService.instance, friendrequestmodel.friends,
                    AddFriendActivity.WAIT_FRIEND_CLICK_KEY, AddFriendActivity.IS_CLICK_KEY);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Writes the list position into each category's sort field and saves only the categories whose
     * value changed. Example: sorts [0, 2, 1] become [0, 1, 2]; only the second and third entries
     * are written back.
     */
    public final void saveCategorySort(List list) {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            gs.molo.moloapp.data.CategoryData categorydata = (gs.molo.moloapp.data.CategoryData) list.get(i);
            if (i != categorydata.getSort()) {
                synchronized (categorydata) {
                    categorydata.setSort(i);
                }
                arraylist.add(categorydata);
            }
        }
        updateCategoryList(arraylist);
    }

    public final void addRealFriend(molo.ser.chat.MoloUser molouser) {
        realFriends.addFriend(molouser);
    }

    public final void updateCategories(gs.molo.moloapp.data.CategoryData... acategorydata) {
        dataManager.database.updateCategory(acategorydata);
    }

    public final void updateContacts(BaseContact... abasecontact) {
        dataManager.database.updateContact(abasecontact);
    }

    /**
     * Writes the rows and then evicts the cached wrappers, so the next findPlayer or
     * findPlayerById builds a new object from the stored row. At least one user is required; an
     * empty array makes abaseuser[0] throw.
     */
    public final void updatePlayers(BaseUser... abaseuser) {
        dataManager.database.updatePlayer(Arrays.asList(abaseuser));
        // Only the cache entries of the first user are evicted.
        int i = 0;
        while (i <= 0) {
            BaseUser baseuser = abaseuser[0];
            synchronized (lock) {
                if (relationByMoloId.containsKey(baseuser.getMoloid()))
                    relationByMoloId.remove(Long.valueOf(baseuser.getMoloid()));
                if (relationByPlayerId.containsKey(baseuser.getPlayerID()))
                    relationByPlayerId.remove(Long.valueOf(baseuser.getPlayerID()));
                i++;
            }
        }
    }

    /**
     * False for a null contact instead of asking the store.
     */
    public final boolean isRealFriend(molo.ser.chat.ContactBase contactbase) {
        return realFriends != null && contactbase != null && realFriends.isFriend(contactbase);
    }

    public final List getRealFriends() {
        return realFriends.getFriends();
    }

    /**
     * Ids of 0 or less give null. The own id returns the MyUserInfo object itself. Any other id
     * goes through the database and resolveByMoloId, so a missing row still yields a placeholder
     * with relation DELETE.
     */
    public final molo.ser.chat.MoloUser findPlayer(long l) {
        MyUserInfo myuserinfo = dataManager.settingsManager.getUserInfo();
        if (l > 0L) {
            if (myuserinfo != null && l == myuserinfo.getMoloid())
                return myuserinfo;
            BaseUser baseuser = dataManager.database.getPlayer(l);
            return resolveByMoloId(l, baseuser);
        } else {
            return null;
        }
    }

    public final void deleteContact(int i, long l) {
        dataManager.database.deleteContact(i, l);
    }

    /**
     * Sets the in-memory status; the friend list is refreshed only when the status belongs to
     * someone other than the user.
     */
    public final void updatePlayerStatus(long l, String s) {
        molo.ser.chat.MoloUser molouser = dataManager.friendManager.findPlayer(l);
        if (molouser != null)
            molouser.setStatus(s);
        if (l != dataManager.settingsManager.getUserInfo().getMoloid())
            OfflineService.instance.getUpdateManager().refreshFriendList();
    }

    public final void setBlockList(List list) {
        blockList.requestAddFriends(list);
    }

    public final void removeRealFriend(molo.ser.chat.MoloUser molouser) {
        realFriends.removeFriend(molouser);
    }

    public final void insertContact(BaseContact... abasecontact) {
        dataManager.database.insertContact(abasecontact);
    }

    /**
     * A null key returns false without a database query.
     */
    public final boolean isAddedByHer(String s) {
        return s != null && dataManager.database.getPlayerAmIAddHerByMoloKey(s);
    }

    public final boolean isBlocked(molo.ser.chat.ContactBase contactbase) {
        return blockList.isFriend(contactbase);
    }

    /**
     * Returns 0 when the invited list is null.
     */
    public final int countVirtualFriends() {
        return virtualFriends.invitedFriends != null ? virtualFriends.invitedFriends.size() : 0;
    }

    /**
     * Id 0 returns null without a query; any other id returns a cached wrapper or a placeholder.
     */
    public final molo.ser.chat.MoloUser findPlayerById(long l) {
        molo.ser.chat.MoloUser molouser = null;
        if (l != 0L) {
            BaseUser baseuser = dataManager.database.getPlayerByPlayerID(l);
            molouser = resolveByPlayerId(baseuser, l);
        }
        return molouser;
    }

    /**
     * resolveByMoloId gets id 0, so a key with no stored row returns null rather than a
     * placeholder.
     */
    public final molo.ser.chat.MoloUser findPlayerByCrid(String s) {
        BaseUser baseuser = dataManager.database.getPlayerByCRID(s);
        return dataManager.friendManager.resolveByMoloId(0L, baseuser);
    }

    public final void addToBlockList(List list) {
        blockList.updateFriends(0, list);
        Log.e("debug", "blockListAdd");
    }

    public final void addVirtualFriend(molo.ser.chat.MoloUser molouser) {
        virtualFriends.removeInvited(molouser);
    }

    public final List getVirtualFriends() {
        return virtualFriends.invitedFriends;
    }

    public final List searchPlayer(String s) {
        List list = dataManager.database.searchPlayerByShowName(s, 1);
        return dataManager.friendManager.wrapUsers(list);
    }

    /**
     * Runs only if the moloid is marked. It drops the mark from the sync store, the list and the
     * database, lowers the persisted counter without letting it go below 0, and pushes the new
     * sections under 10032. Holding the list's monitor keeps two callers from removing the same id
     * and lowering the counter twice.
     */
    public final void removeNewFriend(long l) {
        synchronized (newFriendIds) {
            if (newFriendIds.contains(Long.valueOf(l))) {
                syncStore.removeRoomer(l);
                newFriendIds.remove(Long.valueOf(l));
                dataManager.database.removeNewFriend(l);
                OfflineService.newFriendCount--;
                // Clamps the counter, for example when it was already 0 because the stored count
                // and the list had drifted apart.
                if (OfflineService.newFriendCount < 0)
                    OfflineService.newFriendCount = 0;
                SharedPreferences.Editor editor = OfflineService.recordSP.edit();
                editor.putInt("newFriendCount", OfflineService.newFriendCount);
                editor.commit();
                DataManager.dispatchMessage(MessageFactory.obtain(10032, syncStore.getSections()));
            }
        }
    }

    public final void addToFavorites(List list) {
        blockList.removeBlocked(0, list);
    }

    public final void addClassFriend(molo.ser.chat.MoloUser molouser) {
        classFriends.removeHidden(molouser);
    }

    public final int countFavorites() {
        return blockList.friends.size();
    }

    /**
     * A null or empty key gives null, and the own key returns MyUserInfo. Otherwise the row is
     * looked up by key, and a missing row gives null because id 0 is passed on.
     */
    public final molo.ser.chat.MoloUser findPlayerByKey(String s) {
        if (!TextUtils.isEmpty(s)) {
            MyUserInfo myuserinfo = dataManager.settingsManager.getUserInfo();
            if (myuserinfo != null && s.equals(myuserinfo.getMoloKey()))
                return myuserinfo;
            BaseUser baseuser = dataManager.database.getPlayer(s);
            return resolveByMoloId(0L, baseuser);
        } else {
            return null;
        }
    }

    /**
     * Each findPlayer call is made only to load and cache the wrapper for that moloid, and its
     * result is dropped; the sections and the friend list are refreshed once after the loop.
     */
    public final void syncNewFriends(List list) {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Long long1 = (Long) iterator.next();
            Log.d("Login", (new StringBuilder()).append("\u540C\u6B65\u4E00\u534A\u901A\u77E5\uff0C\u65B0\u589E\u597D\u53CB\uff1A").append(long1).append(" ,\u662F\u5426\u70BA\u521D\u6B21\u540C\u6B65 false").toString());
            findPlayer(long1.longValue());
        }

        syncStore.refreshAsync();
        OfflineService.instance.getUpdateManager().refreshFriendList();
    }

    public final void removeNewPlayer(molo.ser.chat.MoloUser molouser) {
        if (newPlayers.contains(molouser))
            newPlayers.remove(molouser);
    }

    public final int countClassFriends() {
        return classFriends.hiddenFriends.size();
    }

    /**
     * Same loading loop as syncNewFriends, but afterwards it refreshes only the invite list.
     */
    public final void syncFriendIdsOffline(List list) {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Long long1 = (Long) iterator.next();
            Log.d("Login", (new StringBuilder()).append("\u540C\u6B65\u4E00\u534A\u901A\u77E5\uff0C\u65B0\u589E\u597D\u53CB\uff1A").append(long1).append(" ,\u662F\u5426\u70BA\u521D\u6B21\u540C\u6B65 false").toString());
            findPlayer(long1.longValue());
        }

        OfflineService.instance.getUpdateManager().refreshInviteList();
    }

    /**
     * Re-files one user by relation type. Official accounts are left untouched. Everyone else is
     * first removed from the real and invited lists, so a user never ends up in both. FRIEND adds
     * to real friends and drops the user from the block and hidden lists. INVITEFRIEND adds to the
     * invited list unless the user is blocked or already there. Any other type, such as DELETE,
     * just leaves the user out of both lists.
     */
    public final void applyRelation(molo.ser.chat.MoloUser molouser) {
        if (molouser.getRelationType() == MoloUser.RELATION_TYPE_OFFICIAL)
            return;
        realFriends.removeFriend(molouser);
        virtualFriends.removeInvited(molouser);
        if (molouser.getRelationType() == MoloUser.RELATION_TYPE_FRIEND) {
            realFriends.addFriend(molouser);
            blockList.friends.remove(molouser);
            classFriends.removeHidden(molouser);
        } else if (molouser.getRelationType() == MoloUser.RELATION_TYPE_INVITEFRIEND && !blockList.isFriend(molouser) && !virtualFriends.isInvited(molouser))
            virtualFriends.invitedFriends.add(molouser);
    }

    public final void refreshFriends() {
        syncStore.refreshAsync();
    }

    public final void updateCategoryList(List list) {
        dataManager.database.updateCategory(list);
    }

    /**
     * Marks the user as deleted, persists the row and takes the user out of every friend-related
     * list, the favorites and the active chat rooms, then deletes the chat room row and notifies
     * listeners.
     */
    public final void removeFriend(molo.ser.chat.MoloUser molouser) {
        synchronized (molouser) {
            molouser.setRelationType(MoloUser.RELATION_TYPE_DELETE);
        }
        OfflineService.getAppModel().friendManager.updatePlayers(new BaseUser[]{
            molouser
        });
        realFriends.removeFriend(molouser);
        Log.d("PlayerRelation", "\u597D\u53CB\u95DC\u4FC2\u8B8A\u52D5\uFF0C\u4F86\u81EAfriendRemove\u55AE\u7B46");
        long l = molouser.getMoloid();
        // This lookup runs after updatePlayers evicted the cached entries, so it builds the
        // wrapper from the stored row that was just written.
        molo.ser.chat.MoloUser molouser1 = findPlayer(l);
        // A moloid of 0 empties the whole newPlayers list instead of removing a single entry.
        if (l == 0L)
            newPlayers.clear();
        else if (newPlayers.contains(molouser1))
            newPlayers.remove(molouser1);
        removeNewFriend(molouser.getMoloid());
        // Source 5 is passed to the favorite change notification.
        dataManager.friendManager.setFavorite(5, false, molouser);
        dataManager.chatManager.deactivateChatRoom(molouser.getChatroomKey());
        dataManager.database.deleteChatRdeleteChatRoomoom(molouser.getChatroomKey());
        dataManager.chatManager.notifyChatRoomsChanged();
        OfflineService.instance.getUpdateManager().refreshFriendList();
    }

    /**
     * Rebuilds every relation list from the database. Seven queries are wrapped, the own account
     * is removed from each result, and each in-memory list is then replaced under its own monitor
     * so readers never see a half-filled list. Afterwards the categories are reloaded, the cache
     * manager and server contact id are refreshed, and listeners receive the sections under 10032
     * plus message 22001.
     */
    public final void reloadFriendList() {
        System.out.println("\u6211\u6709\u5f9edb\u62ff");
        String s = dataManager.settingsManager.getUserInfo().getMoloKey();
        List list = wrapUsers(dataManager.database.getFriendList(s));
        List list3 = wrapUsers(dataManager.database.getAllPlayerListByRelation(2));
        List list5 = wrapUsers(dataManager.database.getOfficialUser());
        List list7 = wrapUsers(dataManager.database.getAllPlayerListByRelation(3));
        List list9 = wrapUsers(dataManager.database.getAllPlayerListByClassID(MoloUser.CLASS_HIDDENCLASS));
        List list11 = wrapUsers(dataManager.database.getFavoriteList());
        // Players added within the last two days.
        List list12 = wrapUsers(dataManager.database.getNewPlayerList(CommonUtils.formatDateTimeLong(System.currentTimeMillis() - 172800000L)));
        // remove relies on equals, so the own account is dropped from each list even if it shows
        // up there.
        list.remove(dataManager.settingsManager.getUserInfo());
        list3.remove(dataManager.settingsManager.getUserInfo());
        list5.remove(dataManager.settingsManager.getUserInfo());
        list7.remove(dataManager.settingsManager.getUserInfo());
        list9.remove(dataManager.settingsManager.getUserInfo());
        list11.remove(dataManager.settingsManager.getUserInfo());
        list12.remove(dataManager.settingsManager.getUserInfo());
        // Relation 2 rows fill the invited list, official users fill DataManager.friendList,
        // relation 3 rows fill blockList.friends, and hidden-class rows fill the hidden list.
        realFriends.setFriends(list);
        InvitedFriendManager invitedfriendmanager = virtualFriends;
        synchronized (invitedfriendmanager.invitedFriends) {
            invitedfriendmanager.invitedFriends.clear();
            invitedfriendmanager.invitedFriends.addAll(list3);
        }
        synchronized (dataManager.friendList) {
            dataManager.friendList.clear();
            dataManager.friendList.addAll(list5);
        }
        FriendListManager friendlistmanager = blockList;
        synchronized (friendlistmanager.friends) {
            friendlistmanager.friends.clear();
            friendlistmanager.friends.addAll(list7);
        }
        gs.molo.moloapp.model.friend.HiddenFriendManager hiddenfriendmanager = classFriends;
        synchronized (hiddenfriendmanager.hiddenFriends) {
            hiddenfriendmanager.hiddenFriends.clear();
            hiddenfriendmanager.hiddenFriends.addAll(list9);
        }
        List list6 = favorites;
        synchronized (list6) {
            favorites.clear();
            favorites.addAll(list11);
        }
        List list8 = newPlayers;
        synchronized (list8) {
            newPlayers.clear();
            newPlayers.addAll(list12);
        }
        FriendManager friendmanager = dataManager.friendManager;
        ConcurrentHashMap concurrenthashmap = new ConcurrentHashMap();
        gs.molo.moloapp.data.CategoryData categorydata;
        // getCategories also hands the rebuilt categories with their members to categoryStore and
        // starts a section refresh; the entries are indexed by category id, cast to int.
        for (Iterator iterator = friendmanager.getCategories().iterator(); iterator.hasNext(); concurrenthashmap.put(Integer.valueOf((int) categorydata.getCategoryID()), categorydata))
            categorydata = (gs.molo.moloapp.data.CategoryData) iterator.next();

        System.out.println((new StringBuilder()).append("\u5DF2\u7D93\u66F4\u65B0\u597D\u53CB\u95DC\u4FC2\u5217\u8868, \u771F\u5BE6\u597D\u53CB:").append(friendmanager.realFriends.getFriends().size()).append(", \u865B\u5047\u670B\u53CB:").append(friendmanager.virtualFriends.invitedFriends.size()).toString());
        friendmanager.dataManager.cacheManager.refresh();
        molo.friend.FriendManager.getServerContactId();
        syncStore.refreshAsync();
        DataManager.dispatchMessage(MessageFactory.obtain(10032, syncStore.getSections()));
        DataManager.dispatchMessage(MessageFactory.obtain(22001));
    }

    /**
     * Moves every member of category i to CLASS_NOCLASS, persists the members, deletes the
     * category, and then renumbers the remaining sorts. Example: deleting the category with sort 1
     * out of 0, 1, 2 leaves 0 and 2, which become 0 and 1.
     */
    public final void clearCategory(int i) {
        List list = dataManager.friendManager.getCategoryUsers(i);
        ArrayList arraylist = new ArrayList();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            molo.ser.chat.MoloUser molouser = (molo.ser.chat.MoloUser) iterator.next();
            synchronized (molouser) {
                molouser.setClassID(MoloUser.CLASS_NOCLASS);
            }
            arraylist.add(molouser);
        }
        dataManager.database.updatePlayer(arraylist);
        dataManager.database.removeCategory(i);
        dataManager.friendManager.refreshCategories();
    }

    /**
     * Writes all rows, then evicts the cache entries of every listed user, so later lookups
     * re-read the database.
     */
    public final void updatePlayerList(List list) {
        dataManager.database.updatePlayer(list);
        BaseUser baseuser;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            baseuser = (BaseUser) iterator.next();
            synchronized (lock) {
                if (relationByMoloId.containsKey(baseuser.getMoloid()))
                    relationByMoloId.remove(Long.valueOf(baseuser.getMoloid()));
                if (relationByPlayerId.containsKey(baseuser.getPlayerID()))
                    relationByPlayerId.remove(Long.valueOf(baseuser.getPlayerID()));
            }
        }
    }

    /**
     * Marks an invited user as deleted and persists the row. The user is then removed from the
     * invited list and the favorites, the sections are refreshed, the chat room is deactivated,
     * and the remaining invited list is sent under 10013.
     */
    public final void removeInvitedFriend(molo.ser.chat.MoloUser molouser) {
        synchronized (molouser) {
            molouser.setRelationType(MoloUser.RELATION_TYPE_DELETE);
        }
        updatePlayers(new BaseUser[]{
            molouser
        });
        virtualFriends.removeInvited(molouser);
        Log.d("PlayerRelation", "\u597D\u53CB\u95DC\u4FC2\u8B8A\u52D5\uFF0C\u4F86\u81EAinviteFriendRemove\u55AE\u7B46");
        dataManager.friendManager.setFavorite(5, false, molouser);
        syncStore.refreshAsync();
        dataManager.chatManager.deactivateChatRoom(molouser.getChatroomKey());
        DataManager.dispatchMessage(MessageFactory.obtain(10013, virtualFriends.invitedFriends));
        OfflineService.instance.getUpdateManager().refreshFriendList();
    }

    /**
     * The full list reload must come before loadNewFriendIds and the refresh, so the sections are
     * built from the new lists.
     */
    public final void syncFriendList() {
        reloadFriendList();
        loadNewFriendIds();
        Log.d("molo.Sync", "\u597D\u53CB\u540C\u6B65\u5B8C\u7562\uFF0C\u662F\u5426\u70BA\u521D\u6B21\u540C\u6B65 false");
        syncStore.refreshAsync();
        Log.d("molo.Sync", "\u6211\u63A5\u5230\u8981\u5237\u65B0     \u597D\u53CB\u5217\u8868");
        OfflineService.instance.getUpdateManager().refreshFriendList();
        DataManager.dispatchMessage(MessageFactory.obtain(10013, virtualFriends.invitedFriends));
    }

    /**
     * Same steps as clearCategory without refreshCategories, so the remaining categories keep
     * their old sort values.
     */
    public final void clearCategoryUsers(int i) {
        List list = dataManager.friendManager.getCategoryUsers(i);
        ArrayList arraylist = new ArrayList();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            molo.ser.chat.MoloUser molouser = (molo.ser.chat.MoloUser) iterator.next();
            synchronized (molouser) {
                molouser.setClassID(MoloUser.CLASS_NOCLASS);
            }
            arraylist.add(molouser);
        }

        dataManager.database.updatePlayer(arraylist);
        dataManager.database.removeCategory(i);
    }

    public final gs.molo.moloapp.data.CategoryData getCategory(int i) {
        return wrapCategory(dataManager.database.getCategory(i));
    }

    /**
     * Reloads all lists but refreshes only the invite list, then sends the invited users under
     * 10013.
     */
    public final void syncPending() {
        reloadFriendList();
        Log.d("molo.Sync", "\u5F85\u52A0\u5165\u597D\u53CB\u540C\u6B65\u5B8C\u7562\uFF0C\u662F\u5426\u70BA\u521D\u6B21\u540C\u6B65 false");
        OfflineService.instance.getUpdateManager().refreshInviteList();
        Log.d("molo.Sync", (new StringBuilder()).append("\u6211\u63A5\u5230\u8981\u5237\u65B0    \u5F85\u52A0 \u597D\u53CB\u5217\u8868").append(virtualFriends.invitedFriends.size()).append("\u7B46").toString());
        DataManager.dispatchMessage(MessageFactory.obtain(10013, virtualFriends.invitedFriends));
    }

    public final gs.molo.moloapp.data.CategoryData createCategory(int i) {
        return dataManager.database.insertCategory(i);
    }

    public final void reload() {
        reloadFriendList();
    }

    public final List getBlockList() {
        List listP = dataManager.database.getPlayerBlcakList();
        return dataManager.friendManager.wrapUsers(listP);
    }

    public final List getCategoryUsers(int i) {
        List list = dataManager.database.getCategoryUser(i);
        return wrapUsers(list);
    }

    /**
     * Runs under OfflineService.lock. It loads the categories in sort order and attaches each
     * one's wrapped members. A null result from the database gives an empty list, which is still
     * passed to categoryStore.
     */
    public final List getCategories() {
        synchronized (OfflineService.lock) {
            List list1 = dataManager.database.getCategoryListBySort();
            ArrayList arraylist = new ArrayList();
            if (list1 != null) {
                for (Iterator iterator = list1.iterator(); iterator.hasNext();) {
                    BaseCategory basecategory = (BaseCategory) iterator.next();
                    gs.molo.moloapp.data.CategoryData categorydata = wrapCategory(basecategory);
                    Long long1 = categorydata.getCategoryID();
                    List list2 = dataManager.database.getCategoryUser(long1.intValue());
                    categorydata.members = wrapUsers(list2);
                    arraylist.add(categorydata);
                }

            }
            syncStore.refreshAsync();
            categoryStore.setCategories(arraylist);
            return arraylist;
        }
    }

    public final int getLastContactId() {
        return dataManager.database.getLastContactID();
    }

    public final FriendRequestModel getInviteStore() {
        return inviteStore;
    }

    /**
     * Replaces newFriendIds with the moloids of the stored new-friend rows, dropping any ids held
     * only in memory.
     */
    public final void loadNewFriendIds() {
        List list = loadNewFriends();
        newFriendIds.clear();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); newFriendIds.add(Long.valueOf(((BaseNewFriend) iterator.next()).getMoloID())))
            ;
    }

    /**
     * The friends are synced once the local friend time has caught up with the server's.
     */
    public final void setSynced(boolean synced) {
        // Stores the inverse, so setSynced(true) leaves updating false and setSynced(false) sets
        // it true.
        updating = !synced;
    }

    /**
     * Unknown or empty keys return false, because findPlayerByKey yields null for them.
     */
    public final boolean isFriend(String moloKey) {
        molo.ser.chat.MoloUser user = findPlayerByKey(moloKey);
        return user != null && isRealFriend(user);
    }

    public final void removeBlocked(List users) {
        blockList.removeBlocked(0, users);
    }

    public final void setSyncing(boolean syncing) {
        updating = syncing;
    }

    /**
     * Removes the friends with the given keys: each one goes to the server as message 10034.
     */
    public final void deleteContacts(List moloKeys) {
        // Keys with no stored player are skipped silently. Case 10034 in handleMessage then skips
        // the user's own moloid.
        for (Object moloKey : moloKeys) {
            molo.ser.chat.MoloUser user = findPlayerByKey((String) moloKey);
            if (user != null) {
                dataManager.postToDataThread(MessageFactory.obtain(10034, Long.valueOf(user.getMoloid())));
            }
        }
    }

}
