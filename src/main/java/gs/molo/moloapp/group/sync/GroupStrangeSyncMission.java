/*
 * Pulls group name and icon updates from the server in pages of 25, starting at the time saved in
 * the GroupStrangeNotifyTime preference and stopping once that time reaches targetTime. run takes
 * the syncing lock on the shared GroupHandler, sends one request and waits for StrangeSyncCallback
 * to fill response. It then renames each listed group known locally and starts avatar downloads
 * for changed icons. A nonzero page count saves the returned time and resubmits the same object
 * for the next page, while the final page saves the end time and refreshes the group and chat
 * lists.
 */
package gs.molo.moloapp.group.sync;

import android.os.Message;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.controller.HandlerRegistry;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.GroupHandler;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.sync.Mission;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import molo.a.util.AppUtils;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;

public final class GroupStrangeSyncMission extends Mission
{
    private long targetTime;
    private ExecutorService executor;
    private final short syncCount = 25;
    long lastNotifyTime;
    Packet response;
    private GroupHandler syncState;
    /**
     * Maps group id to the icon time already requested for download by this object; because run
     * resubmits the same instance, the map lasts across pages.
     */
    private HashMap avatarTimes;

    public GroupStrangeSyncMission(long targetTime, ExecutorService executor, GroupHandler syncState)
    {
        this.targetTime = targetTime;
        this.executor = executor;
        this.syncState = syncState;
        avatarTimes = new HashMap();
    }

    @Override
    public final int getPriority()
    {
        return 10;
    }

    @Override
    public final void run()
    {
        boolean flag = false;
        // Only the run that sets syncing goes on; a run that finds it set re-queues itself instead
        // of blocking the executor thread.
        synchronized (syncState)
        {
            if (syncState.syncing)
                flag = true;
            else
            {
                syncState.syncing = true;
                Log.i("GroupStrangeSyncMission", "Group isStrangeSyncNotifyMission lock!");
            }
        }
        if (flag)
        {
            // another mission holds the lock, so try again later
            try
            {
                Thread.sleep(200L);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            executor.submit(this);
            Log.i("GroupStrangeSyncMission", OfflineService.instance.getString(R.string.mission_Repeat));
            return;
        }

        // The stored time defaults to 0, so the first sync sends 0 as its start time.
        lastNotifyTime = ((Long)AppUtils.getPreferenceByType(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", Long.valueOf(0L), 3)).longValue();
        // Once the stored time has reached targetTime no request is sent, and that branch counts
        // as finished and refreshes the lists.
        if(targetTime > lastNotifyTime)
        {
            Log.i("GroupStrangeSyncMission", (new StringBuilder("\u76EE\u6A19\u6642\u9593:")).append(targetTime).append(" \u6253\u51FA\u6642\u6233:").append(lastNotifyTime).toString());
            Packet packet = new Packet();
            packet.writeByteValue(9);
            packet.writeByteValue(44);
            packet.writeLongEncoded(lastNotifyTime);
            packet.writeInt(25);
            // The reply or status reaches StrangeSyncCallback, which stores any packet in response
            // and calls notifyResponse; response stays unset when only a status arrives.
            RequestManager2.send(packet, new StrangeSyncCallback(this), 10000, true);
            waitForResponse();
            if(response != null)
            {
                // The first two bytes are skipped, then come the next time, the entry count, and
                // per entry two skipped bytes, group id, name and icon time.
                response.setPosition(2);
                long l = response.readLong();
                int j = response.readInt();
                Log.d("GroupStrangeSyncMission", (new StringBuilder("lastTime:")).append(l).append(" \u7B46\u6578:").append(j).toString());
                for(int k = 0; k < j; k++)
                {
                    response.setPosition(2 + response.getPosition());
                    String gId = response.readString();
                    String gName = response.readString();
                    long gIcon = response.readLong();
                    Log.d("GroupStrangeSyncMission", (new StringBuilder("molokey:")).append(gId).toString());
                    Log.d("GroupStrangeSyncMission", (new StringBuilder("name:")).append(gName).toString());
                    Log.d("GroupStrangeSyncMission", (new StringBuilder("headIcon:")).append(gIcon).toString());
                    BaseChatUserInfo chatUserInfo = OfflineService.appModel.chatManager.getChatUserInfo(gId);
                    // Entries for groups without local chat user info are still read in full, so
                    // the packet position stays aligned for the next entry.
                    if(chatUserInfo != null)
                    {
                        chatUserInfo.setName(gName);
                        // A download starts only when the icon time differs both from the stored
                        // icon and from any time already requested for this id; for example stored
                        // 100 and two entries of 200 for one id start a single download.
                        if(chatUserInfo.getIcon() != gIcon && (avatarTimes.get(gId) == null || ((Long)avatarTimes.get(gId)).longValue() != gIcon))
                        {
                            avatarTimes.put(gId, Long.valueOf(gIcon));
                            String savePath = FileUtils.getImagePath(String.valueOf(OfflineService.appModel.settingsManager.getUserInfo().getMoloid()), (new StringBuilder("G")).append(gId).toString());
                            String saveTempPath = FileUtils.getImagePath(String.valueOf(OfflineService.appModel.settingsManager.getUserInfo().getMoloid()), (new StringBuilder("G")).append(gId).append("_temp").toString());
                            File file = new File(savePath);
                            File file1 = new File(saveTempPath);
                            MultipartBuilder builder = FileTransferManager.buildPersonProfileRequest(gId);
                            // The file is written to the _temp path, which AvatarDownloadCallback
                            // renames to the final path on success or deletes on error.
                            OfflineService.requestManager.download(new AvatarDownloadCallback(this, file1, file), "https://files.example/app/profile.php", saveTempPath, builder);
                        }
                        chatUserInfo.setIcon(gIcon);
                        OfflineService.appModel.chatManager.updateChatUserInfo(chatUserInfo);
                    }
                }

                // Worked case: stored 1000, target 5000. The reply l=3000, j=25 saves 3000 and
                // resubmits. The next reply j=0, l=0 saves 5000, and a later run sees 5000 is not
                // above 5000 and finishes.
                if(j != 0)
                {
                    AppUtils.putPreference(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", Long.valueOf(l), 3);
                    // If the resubmitted copy starts before this run unlocks at the end, it finds
                    // syncing set, sleeps 200 ms and submits itself again.
                    executor.submit(this);
                    Log.d("GroupStrangeSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.group_before_sync_go_next)))).append(l).toString());
                    flag = false;
                } else
                if(l == 0L)
                {
                    AppUtils.putPreference(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", Long.valueOf(targetTime), 3);
                    Log.d("GroupStrangeSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.group_before_sync_complete)))).append(targetTime).toString());
                    flag = true;
                } else
                {
                    AppUtils.putPreference(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", Long.valueOf(l), 3);
                    Log.d("GroupStrangeSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.group_before_sync_complete)))).append(l).toString());
                    flag = true;
                }
                HandlerRegistry handlerregistry = OfflineService.serviceLocator;
                Message message = MessageFactory.create(10055);

                OfflineService.appModel.postToDataThread(message);
            }
            else
            {
                // With no reply, nothing is saved or resubmitted and the lists are not refreshed;
                // the lock is still released below.
                flag = false;
            }
        }
        else
        {
            Log.d("GroupStrangeSyncMission", OfflineService.instance.getString(R.string.group_sync_done));
            flag = true;
        }
        if(flag)
        {
            // The lists are refreshed only when the sync has finished, not after each intermediate
            // page.
            OfflineService.instance.getUpdateManager().refreshGroupList();
            OfflineService.instance.getUpdateManager().refreshChatList();
        }
        // Releases the lock taken at the start of this run, so that a queued copy can proceed.
        synchronized (syncState)
        {
            syncState.syncing = false;
            Log.i("GroupStrangeSyncMission", "Group isStrangeSyncNotifyMission unlock!");
        }
    }
}
