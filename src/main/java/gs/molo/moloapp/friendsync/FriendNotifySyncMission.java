/*
 * Pulls friend update notices from the server in pages of at most 100 and records which friends
 * now have newer data than they last synced. run takes a busy flag on the shared FriendManager,
 * sends one request starting at the stored friendDataCT, and waits for FriendNotifyCallback to
 * hand back the reply. Each entry can raise a friend's notify time, and the highest entry time
 * becomes the new friendDataCT. A full page requeues the mission for the next page, a short one
 * ends with flushPendingUpdates, and the busy flag is cleared at the end of the run.
 */
package gs.molo.moloapp.friendsync;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.sync.Mission;
import molo.appc.OfflineService;
import molo.friend.FriendManager;
import molo.ser.chat.MoloUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public final class FriendNotifySyncMission extends Mission {

    /**
     * Pool the mission requeues itself to, both while waiting for the busy flag and to fetch the
     * next page.
     */
    ExecutorService executor;
    private final long targetTime;
    /**
     * Sent as the page size; a reply with this many entries or more means the mission goes around
     * again.
     */
    private final short batchLimit = 100;
    private final int retryDelay = 200;
    private FriendManager syncState;
    private final String tag = "FriendNotifySyncMission";
    /**
     * Written by FriendNotifyCallback before it wakes the mission; reset to null before each
     * request, so a status-only callback leaves it null.
     */
    Packet response;

    public FriendNotifySyncMission(long destTime, ExecutorService executor, FriendManager syncState) {
        this.targetTime = destTime;
        this.executor = executor;
        this.syncState = syncState;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void run() {
        boolean isLocked = false;
        // isFriendListLoaded is used here as a busy flag: the run that finds it false sets it and
        // owns the sync, and FriendSyncMission also backs off while it is set.
        synchronized (syncState) {
            if (syncState.isFriendListLoaded) {
                isLocked = true;
            } else {
                syncState.isFriendListLoaded = true;
                Log.i(tag, "isSyncNotifyMission lock!");
            }
        }
        // Another run holds the flag, so this one waits 200 ms and requeues instead of blocking;
        // an interrupt during the sleep is ignored.
        if (isLocked) {
            try {
                Thread.sleep(retryDelay);
            } catch (Exception ignored) {
            }
            this.executor.submit(this);
            return;
        }

        // friendDataCT is the highest notify time already processed; a stored 0 is sent as 1.
        long currentSyncTime = OfflineService.getAppModel().settingsManager.getUserInfo().friendDataCT;
        if (currentSyncTime == 0L)
            currentSyncTime = 1L;

        ArrayList<BaseUser> syncedFriends = null;
        boolean isSuccess = false;
        boolean isUpdateData = false;

        Log.i(tag, "開始同步通知時間! 目標時間：" + targetTime + " 目前已經同步的時間：" + currentSyncTime);
        // Already at or past the target: nothing is requested and the run counts as a success, so
        // pending updates are still flushed.
        if (targetTime > currentSyncTime) {
            Packet pack = new Packet();
            pack.writeByteValue(9);
            pack.writeByteValue(42);
            pack.writeLongEncoded(currentSyncTime);
            pack.writeByteValue(1);
            pack.writeShort(batchLimit);
            this.response = null;
            RequestManager2.send(pack, new FriendNotifyCallback(this));
            waitForResponse();
            if (this.response != null) {
                // Reading starts after the first two bytes; the next byte selects the result.
                this.response.setPosition(2);
                long updateTime;
                int i;
                switch (this.response.readByte()) {
                    case 1:
                        updateTime = this.response.readLong();
                        Log.i(tag, "所有好友更新通知最後時間：" + updateTime);

                        // Entry count is read as a 16-bit char, so it ranges from 0 to 65535.
                        long numOfChanged = this.response.readChar();
                        if (numOfChanged > 0) {
                            syncedFriends = new ArrayList<BaseUser>();
                            for (i = 0; i < numOfChanged; i++) {
                                long moloId = this.response.readInt();
                                byte actionType = this.response.readByte();
                                long finishedActionTime = this.response.readLong();
                                MoloUser friend = OfflineService.getAppModel().friendManager.findPlayerById(moloId);
                                // currentSyncTime climbs to the largest entry time; e.g. a start
                                // of 400 with entries at 500, 900 and 700 ends at 900, which
                                // becomes the next request's start.
                                if (finishedActionTime > currentSyncTime) {
                                    currentSyncTime = finishedActionTime;
                                }
                                Log.i(tag, "playerID:" + moloId + "   type =" + actionType + "   updateTime:" + finishedActionTime);
                                if (friend != null) {
                                    synchronized (friend) {
                                        // Only action -55 with a time newer than the friend's
                                        // stored notify time moves it forward; equal or older
                                        // repeats are ignored.
                                        if (actionType == -55 && friend.getNotifyUpdateTime() < finishedActionTime) {
                                            friend.setNotifyUpdateTime(finishedActionTime);
                                            isUpdateData = true;
                                        }
                                    }
                                }
                                if ((isUpdateData) && friend != null && !syncedFriends.contains(friend)) {
                                    syncedFriends.add(friend);
                                }
                            }
                            // Persists the collected friends, then saves the advanced friendDataCT
                            // under the user-info lock; both happen only when the page had
                            // entries.
                            OfflineService.getAppModel().friendManager.updatePlayers(syncedFriends.toArray(new BaseUser[syncedFriends.size()]));

                            MyUserInfo myInfo = OfflineService.getAppModel().settingsManager.getUserInfo();
                            synchronized (myInfo) {
                                myInfo.friendDataCT = currentSyncTime;
                            }
                            OfflineService.getAppModel().settingsManager.saveUserInfo();
                        }
                        Log.i(tag, "num:" + numOfChanged);

                        // Example: 100 entries means a full page, so the mission is requeued to
                        // continue from the new friendDataCT; 37 entries ends the sync as a
                        // success.
                        if (numOfChanged >= batchLimit) {
                            this.executor.submit(this);
                            isSuccess = false;
                            Log.i(tag, "同步尚未完成！繼續提交下一個任務！目標時間:" + targetTime);
                            break;
                        } else {
                            isSuccess = true;
                            break;
                        }
                    // A 0 result consumes one more byte; isSuccess stays false and nothing is
                    // requeued.
                    case 0:
                        this.response.readByte();
                        break;
                }
            } else {
                // No reply packet, as after a status callback: requeue and try again.
                this.executor.submit(this);
            }
        } else {
            isSuccess = true;
        }
        // Each collected friend whose notify time is ahead of its sync time is queued in
        // updatePlayerMap keyed by that notify time; if the key already exists, the earlier entry
        // stays.
        if (isUpdateData && syncedFriends != null) {
            Iterator<BaseUser> it = syncedFriends.iterator();
            while (it.hasNext()) {
                MoloUser user = (MoloUser) it.next();
                if (user.getNotifyUpdateTime() > user.getSyncTime()) {
                    FriendManager state = this.syncState;
                    synchronized (state.updatePlayerMap) {
                        if (!state.updatePlayerMap.containsKey(user.getNotifyUpdateTime())) {
                            state.updatePlayerMap.put(user.getNotifyUpdateTime(), user);
                        }
                    }
                }
            }
        }
        // flushPendingUpdates runs only after the last page or when already caught up.
        if (isSuccess)
            syncState.flushPendingUpdates();

        // Releases the busy flag; a mission requeued above may find it still set and go through
        // its 200 ms retry until this point.
        synchronized (syncState) {
            syncState.isFriendListLoaded = false;
            Log.i(tag, "isSyncNotifyMission unlock!");
        }
    }
}
