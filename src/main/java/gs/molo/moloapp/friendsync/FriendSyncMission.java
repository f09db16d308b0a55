/*
 * Brings one player's stored profile and relation up to the server's state, then updates the app's
 * friend, contact, chat and group data to match. run backs off and requeues after 100 ms while
 * FriendNotifySyncMission holds the isFriendListLoaded flag or while this mission's isSync flag is
 * set. Otherwise it sends one request from the player's sync time, waits for the reply, and parses
 * bitmask-gated field groups in a fixed order into a private copy of the player. It then saves
 * that copy, removes the player's entry from updatePlayerMap, and, once the map is empty, finishes
 * the pending-friend sync.
 */
package gs.molo.moloapp.friendsync;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.sync.Mission;
import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.friend.FriendManager;
import molo.ser.chat.MoloUser;
import molo.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class FriendSyncMission extends Mission {

    /**
     * Target time; no request is sent once the player's sync time has reached it.
     */
    private final long destTime;
    /**
     * Every change is made on this copy and written back through updatePlayers; the app's own
     * player object is only touched for the head-shot time.
     */
    private final MoloUser playerData;
    ExecutorService executor;
    Packet response;
    /**
     * A molo.friend.FriendManager, a different class from the model FriendManager reached through
     * OfflineService; here only its busy flag and updatePlayerMap are used.
     */
    private FriendManager syncState;
    private final String tag = "FriendSyncMission";

    public FriendSyncMission(long destTime, MoloUser playerData, FriendManager syncState, ExecutorService executor) {
        this.destTime = destTime;
        // Cloning here means a requeued run keeps working on the same copy, including its isSync
        // flag.
        this.playerData = playerData.clone();
        this.syncState = syncState;
        this.executor = executor;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void run() {
        if (playerData == null)
            return;
        boolean isContinue = false;

        // Friend syncs back off while the notify mission holds this flag.
        synchronized (syncState) {
            isContinue = syncState.isFriendListLoaded;
        }
        // isSync marks this copy as being synced; a second run that finds it set backs off instead
        // of sending a duplicate request.
        if (!isContinue) {
            synchronized (playerData) {
                if (playerData.isSync) {
                    isContinue = true;
                } else {
                    playerData.isSync = true;
                }
            }
        }

        if (!isContinue && !isContinue) {
            long currentSyncTime = playerData.getSyncTime();
            Log.i(tag, "currentSyncTime:" + currentSyncTime + "  destTime:" + destTime);

            // Already synced up to destTime: no request is sent, and isSync is cleared below.
            if (currentSyncTime < destTime) {
                // The request carries the player id cast to int and the current sync time, so the
                // reply holds what changed since then.
                Packet pack = new Packet();
                pack.writeByteValue(10);
                pack.writeByteValue(0);
                pack.writeInt((int) playerData.getPlayerID());
                pack.writeLongEncoded(currentSyncTime);
                RequestManager2.send(pack, new FriendSyncCallback(this));
                waitForResponse();
                byte updateType;
                if ((this.response != null) && (playerData != null)) {
                    // Reading starts after the first two bytes; the next byte is the result.
                    this.response.setPosition(2);
                    switch (this.response.readByte()) {
                        case 1:
                            // An int that is read only to move past it.
                            this.response.readInt();

                            long updateTime = this.response.readLong();
                            // Each set bit of this mask adds a group of fields to the reply, read
                            // in bit order 0 to 7; the reads must stay in this order, or every
                            // later field is misread.
                            updateType = this.response.readByte();
                            synchronized (playerData) {
                                // Bit 0 is the relation group, read as relation byte, moloid, molo
                                // key, chat key, add-friend time, intro and add-by byte.
                                if (AppUtils.getBit(updateType, 0)) {
                                    byte relationType = this.response.readByte();
                                    long molo = this.response.readLong();
                                    String moloKey = this.response.readString();
                                    String outChatKey = this.response.readString();
                                    long friendTime = this.response.readLong();
                                    String intro = this.response.readString();
                                    byte addBy = this.response.readByte();

                                    boolean needRefresh = false, isChangeChatroom = false;
                                    long FriendCT = CommonUtils.convertFileTime(friendTime);
                                    long PlayerFriendCT = CommonUtils.convertFileTime(playerData.getAddFriendTime());
                                    // The add time is refreshed only when the server's converted
                                    // time is later and not exactly two days later; e.g. local
                                    // 1,000,000 and server 1,000,500 refreshes, but server
                                    // 173,800,000 (1,000,000 + 172,800,000) does not.
                                    if ((FriendCT > PlayerFriendCT) && (FriendCT != PlayerFriendCT + 2 * 24 * 60 * 60 * 1000L)) {
                                        PlayerFriendCT = FriendCT;
                                        needRefresh = true;
                                    }

                                    playerData.setMoloid(molo);
                                    // Leaving the blocked state removes the player from the block
                                    // list before the new relation is applied.
                                    if ((relationType != MoloUser.RELATION_TYPE_BLACKER) && (playerData.getRelationType() == MoloUser.RELATION_TYPE_BLACKER)) {
                                        OfflineService.getAppModel().friendManager.removeBlocked(Arrays.asList(new MoloUser[]{playerData}));
                                    }
                                    switch (relationType) {
                                        // Relation 4 unmarks the contact found by the old phone
                                        // number, then clears the identity fields, including the
                                        // moloid set just above.
                                        case 4: {
                                            int oldCountryCode = playerData.getCountryCode();
                                            long oldPhoneNumber = playerData.getPhoneNumber();
                                            BaseContact contact;
                                            if ((oldCountryCode != 0) && (oldPhoneNumber != 0L)) {
                                                contact = OfflineService.getAppModel().friendManager.getContact(oldCountryCode, oldPhoneNumber);
                                            } else {
                                                contact = null;
                                            }
                                            if (contact != null) {
                                                synchronized (contact) {
                                                    contact.setIsFriend(false);
                                                }
                                                OfflineService.getAppModel().friendManager.updateContacts(new BaseContact[]{contact});
                                            }
                                            playerData.setMoloid(0L);
                                            playerData.setMoloKey("");
                                            playerData.setCustomName("");
                                            playerData.setIsFavorite(false);
                                            playerData.setCountryCode(0);
                                            playerData.setPhoneNumber(0L);
                                            break;
                                        }
                                        // Relation 2 switches the app's own player with this
                                        // moloid to RELATION_TYPE_INVITEFRIEND, applies its
                                        // relation, and sets its chat room's roomType to 1 if that
                                        // room exists.
                                        case 2: {
                                            playerData.setAddBy(addBy);
                                            playerData.setIntro(intro);

                                            gs.molo.moloapp.model.FriendManager friendManager = OfflineService.getAppModel().friendManager;
                                            long moloid = playerData.getMoloid();
                                            MoloUser masterFriend = friendManager.findPlayer(moloid);
                                            if (masterFriend != null) {
                                                synchronized (masterFriend) {
                                                    masterFriend.setRelationType(MoloUser.RELATION_TYPE_INVITEFRIEND);
                                                }
                                                Log.d("PlayerRelation", "好友關係變動，來自inviteFriendAdd單筆 moloid:" + moloid);
                                                friendManager.applyRelation(masterFriend);
                                                ExtendedChatRoom chat = friendManager.dataManager.chatManager.getChatRoomById(masterFriend.getChatroomKey());
                                                if (chat != null) {
                                                    chat.roomType = 1;
                                                }
                                            }
                                            break;
                                        }
                                        case 3:
                                            // Uses the molo key already on the copy; the key from
                                            // this reply is stored only further down.
                                            OfflineService.getAppModel().friendManager.addToBlockList(Arrays.asList(new String[]{playerData.getMoloKey()}));
                                            break;
                                        case 1:
                                            // Relation 1 for a player not yet a friend marks it to
                                            // be added through addFriend after the fields are
                                            // updated.
                                            if (playerData.getRelationType() != MoloUser.RELATION_TYPE_FRIEND) {
                                                isChangeChatroom = true;
                                            }
                                            break;
                                    }

                                    // The old relation is read before it is overwritten below, so
                                    // the player is first taken out of the list that matches its
                                    // old value of 1, 2 or 3.
                                    if (playerData.getRelationType() != relationType) {
                                        switch (playerData.getRelationType()) {
                                            case 1:
                                                OfflineService.getAppModel().friendManager.removeFriend(playerData);
                                                break;
                                            case 2:
                                                OfflineService.getAppModel().friendManager.removeInvitedFriend(playerData);
                                                break;
                                            case 3:
                                                OfflineService.getAppModel().friendManager.removeBlocked(Arrays.asList(new MoloUser[]{playerData}));
                                        }

                                    }

                                    playerData.setRelationType(relationType);
                                    playerData.setMoloKey(moloKey);
                                    playerData.setChatroomKey(outChatKey);
                                    if (needRefresh) {
                                        playerData.setAddFriendTime(PlayerFriendCT);
                                    }
                                    if (isChangeChatroom) {
                                        // The first argument is 0 when the add time was refreshed
                                        // and 1 otherwise.
                                        OfflineService.getAppModel().friendManager.addFriend(needRefresh ? 0 : 1, playerData);
                                    }
                                }
                                // Bits 1 to 3 each read one string (name, custom name, status) and
                                // push it to the model FriendManager under the player's moloid.
                                if (AppUtils.getBit(updateType, 1)) {
                                    playerData.setName(this.response.readString());
                                    OfflineService.getAppModel().friendManager.updatePlayerName(playerData.getMoloid(), playerData.getName());
                                }
                                if (AppUtils.getBit(updateType, 2)) {
                                    playerData.setCustomName(this.response.readString());
                                    OfflineService.getAppModel().friendManager.updateCustomName(0, playerData.getMoloid(), playerData.getCustomName());
                                }
                                if (AppUtils.getBit(updateType, 3)) {
                                    playerData.setStatus(this.response.readString());
                                    OfflineService.getAppModel().friendManager.updatePlayerStatus(playerData.getMoloid(), playerData.getStatus());
                                }
                                // Bit 4 carries a new head-shot time; the app's shared player
                                // object also gets it, and in either branch both cached images
                                // under person/<id>/ are deleted.
                                if (AppUtils.getBit(updateType, 4)) {
                                    long headShotTime = this.response.readLong();

                                    playerData.setHeadCT(headShotTime);

                                    FileUtils.getImagePath(playerData.getMoloid(), playerData.getMoloid());
                                    gs.molo.moloapp.model.FriendManager friendManager = OfflineService.getAppModel().friendManager;
                                    long moloid = playerData.getMoloid();

                                    MoloUser hUser = friendManager.dataManager.friendManager.findPlayer(moloid);

                                    if (hUser != null) {
                                        hUser.setHeadCT(headShotTime);
                                    }
                                    // With time 0 the head shot is cleared through the update
                                    // manager; any other time starts a fresh download.
                                    if (headShotTime == 0L) {
                                        File toBeDeleted = new File(DataManager.deviceId + "person/" + moloid + "/" + moloid);
                                        if (toBeDeleted.exists()) {
                                            toBeDeleted.delete();
                                        }
                                        toBeDeleted = new File(DataManager.deviceId + "person/" + moloid + "/" + moloid + "_big");
                                        if (toBeDeleted.exists()) {
                                            toBeDeleted.delete();
                                        }
                                        OfflineService.instance.getUpdateManager().clearHeadshot(0, moloid);
                                    } else {
                                        File toBeDeleted = new File(DataManager.deviceId + "person/" + moloid + "/" + moloid);
                                        if (toBeDeleted.exists()) {
                                            toBeDeleted.delete();
                                        }
                                        toBeDeleted = new File(DataManager.deviceId + "person/" + moloid + "/" + moloid + "_big");
                                        if (toBeDeleted.exists()) {
                                            toBeDeleted.delete();
                                        }
                                        // Only request the headshot if no download for it is pending yet
                                        if (OfflineService.getAppModel().fileTransferManager.pendingDownloads.get(moloid + "_" + moloid) == null) {
                                            if (hUser != null) {
                                                // The molo key comes from the shared player if one
                                                // was found; otherwise an empty key is sent.
                                                OfflineService.getFileTransferManager().downloadProfile(0, moloid, hUser.getMoloKey());
                                            } else {
                                                OfflineService.getFileTransferManager().downloadProfile(0, moloid, "");
                                            }
                                        }
                                    }
                                }
                                // Bits 5 and 6 carry the class id as an int and the favorite flag
                                // as a byte where any nonzero value is true.
                                if (AppUtils.getBit(updateType, 5)) {
                                    playerData.setClassID(this.response.readInt());
                                }
                                if (AppUtils.getBit(updateType, 6)) {
                                    playerData.setIsFavorite(this.response.readByte() != 0);
                                }

                                if (AppUtils.getBit(updateType, 7)) {
                                    // Bit 7 carries the phone as a 16-bit country code and a
                                    // 48-bit number; both 0 unmarks the contact under the old
                                    // number, while any other pair marks the contact under the new
                                    // number as a friend.
                                    char countryCode = this.response.readChar();
                                    long num = this.response.readLong48();
                                    boolean isFriend = true;
                                    BaseContact friendCont = null;
                                    if ((countryCode == 0) && (num == 0L)) {
                                        isFriend = false;
                                        if ((playerData.getCountryCode() != 0) && (playerData.getPhoneNumber() != 0L)) {
                                            friendCont = OfflineService.getAppModel().friendManager.getContact(playerData.getCountryCode(), playerData.getPhoneNumber());
                                        }
                                    } else {
                                        friendCont = OfflineService.getAppModel().friendManager.getContact(countryCode, num);
                                    }
                                    if (friendCont != null) {
                                        synchronized (friendCont) {
                                            friendCont.setIsFriend(isFriend);
                                        }
                                        OfflineService.getAppModel().friendManager.updateContacts(new BaseContact[]{friendCont});
                                    }
                                    playerData.setCountryCode((int) countryCode);
                                    playerData.setPhoneNumber(num);
                                }
                            }

                            // A second mask follows the first group; only its bit 0 is handled,
                            // and that bit carries notify flags whose bit 0 sets message
                            // notification for the player's chat room. A mask with bit 7 set is
                            // negative as a byte and skips this block.
                            updateType = this.response.readByte();
                            if (updateType > 0) {
                                if (AppUtils.getBit(updateType, 0)) {
                                    byte notifyFlags = this.response.readByte();
                                    String chatroomKey = playerData.getChatroomKey();
                                    boolean needMsg = AppUtils.getBit(notifyFlags, 0);
                                    // The chat manager is told only when the flag actually
                                    // changes.
                                    if (playerData.getNeedNotifyMsg() != needMsg) {
                                        playerData.setNeedNotifyMsg(needMsg);
                                        OfflineService.getAppModel().chatManager.setNeedNotify(chatroomKey, needMsg);
                                    }
                                }
                            }

                            // Sync time only moves forward: an older updateTime from the reply
                            // leaves it unchanged.
                            synchronized (playerData) {
                                long sSyncTime = playerData.getSyncTime();
                                long pSyncTime = updateTime;
                                if (sSyncTime < pSyncTime) {
                                    playerData.setSyncTime(updateTime);
                                }
                            }
                            break;
                        case 0:
                            // Result 0 sets the sync time to the notify time, so the map check
                            // below sees the player as caught up.
                            synchronized (playerData) {
                                playerData.setSyncTime(playerData.getNotifyUpdateTime());
                            }
                            break;
                    }
                    // Runs for any result value, including unhandled ones, saving the copy and
                    // refreshing group membership by molo key.
                    OfflineService.getAppModel().friendManager.updatePlayers(new BaseUser[]{playerData});

                    OfflineService.appModel.groupManager.updateMember(playerData.getMoloKey());

                    Log.i("FRIEND_MSG_TEST", "updatePlayerMap.size:" + syncState.updatePlayerMap.size());
                    boolean isEmptyMap = false;
                    // The entry keyed by this player's notify time is removed in both branches,
                    // and the else branch only adds a log line; the pending count is set inside
                    // the same lock, so it matches the map size.
                    synchronized (syncState.updatePlayerMap) {
                        if (playerData.getSyncTime() >= playerData.getNotifyUpdateTime()) {
                            syncState.updatePlayerMap.remove(playerData.getNotifyUpdateTime());
                        } else {
                            Log.i("FRIEND_MSG_TEST", "error:" + playerData.getPlayerID());
                            syncState.updatePlayerMap.remove(playerData.getNotifyUpdateTime());
                        }
                        Log.i("FRIEND_MSG_TEST", "updatePlayerMap.size:" + syncState.updatePlayerMap.size());
                        if (syncState.updatePlayerMap.size() == 0)
                            isEmptyMap = true;
                        OfflineService.getAppModel().loginHandler.updatePendingCount(syncState.updatePlayerMap.size());
                    }
                    // Finishing the last pending player closes the pending-friend sync: a refresh
                    // or pending sync by relation, the syncing flag turned off, and a message
                    // recheck from lastMsgST.
                    if (isEmptyMap) {
                        Log.d("molo.Sync", "待加入好友同步完畢");
                        switch (playerData.getRelationType()) {
                            case 1:
                                OfflineService.getAppModel().friendManager.refreshFriends();
                                break;
                            case 2:
                                OfflineService.getAppModel().friendManager.syncPending();
                        }
                        OfflineService.getAppModel().loginHandler.setSyncing(false);

                        OfflineService.getAppModel().chatManager.recheckMsgSync(OfflineService.getAppModel().settingsManager.getUserInfo().lastMsgST);
                    }
                    // A one-item list with this player's moloid goes to the new-friend sync for
                    // relation 1 or the offline id sync for relation 2.
                    List<Long> syncList = new ArrayList<Long>();
                    syncList.add(Long.valueOf(playerData.getMoloid()));
                    switch (playerData.getRelationType()) {
                        case 1:
                            OfflineService.getAppModel().friendManager.syncNewFriends(syncList);
                            break;
                        case 2:
                            OfflineService.getAppModel().friendManager.syncFriendIdsOffline(syncList);
                    }

                    OfflineService.getAppModel().friendManager.syncFriendList();

                    // Invite relations also post message 10054 with the moloid to the data thread
                    // and refresh the unread tracker.
                    if (playerData.getRelationType() == MoloUser.RELATION_TYPE_INVITEFRIEND) {
                        OfflineService.appModel.postToDataThread(MessageFactory.getMessage(10054, Long.valueOf(playerData.getMoloid())));
                        OfflineService.appModel.unreadTracker.refresh();
                    }
                } else {
                    // No reply, so the mission requeues; isSync is still cleared below, so a
                    // requeued run that starts first backs off once more.
                    this.executor.submit(this);
                }
            }
            // Cleared on every path that set it, including the skip when destTime is already
            // reached.
            synchronized (playerData) {
                playerData.isSync = false;
            }
        } else {
            // Backing off: wait 100 ms, ignoring interrupts, then requeue.
            try {
                Thread.sleep(100L);
            } catch (Exception ignored) {
            }
            this.executor.submit(this);
        }
    }
}
