/*
 * Pulls group changes from the server in pages of 25 and applies them to local groups, members,
 * chat rooms and user info. run takes the notifySyncing lock on the shared GroupHandler and sends
 * a request from the saved GroupNotifyTime. It then decodes up to four sections picked by flag
 * bits in the reply: full groups with members (readGroups and readGroupMembers), group name, icon
 * and permission updates, member notifications (readNotifyMembers), and per-group notify settings.
 * While the reply count is nonzero it saves the returned time and resubmits itself, and the
 * finishing page refreshes the lists and runs fixGroupTypes over the groups recorded in
 * changedGroupIds. A direction saved in preferences makes the first sync walk backward before it
 * switches to forward.
 */
package gs.molo.moloapp.group.sync;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.controller.HandlerRegistry;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.GroupHandler;
import gs.molo.moloapp.model.GroupManager;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.sync.Mission;
import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppUtils;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.GroupChatRoom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class GroupSyncMission extends Mission
{

    public GroupSyncMission(long l, ExecutorService executorservice, GroupHandler groupHandler)
    {
        targetTime = l;
        executor = executorservice;
        syncState = groupHandler;
        pendingMembers = new ArrayList();
        changedGroupIds = new HashMap();
        avatarTimes = new HashMap();
        lastNotifyTime = ((Long)AppUtils.getPreference("GroupNotifyTime", Long.valueOf(0L), Long.class)).longValue();
        // A saved time of 0 means no group sync has finished yet, so the backward direction is
        // forced and saved; otherwise the saved direction is used, defaulting to backward.
        if(lastNotifyTime == 0L)
        {
            AppUtils.setPreference("GroupNotifyGetBackDirection", java.lang.Boolean.TRUE, Boolean.class);
            backward = true;
        } else
        {
            backward = ((Boolean)AppUtils.getPreference("GroupNotifyGetBackDirection", java.lang.Boolean.TRUE, Boolean.class)).booleanValue();
        }
    }

    /**
     * Decodes one group record (two skipped bytes, gid, type byte, name, icon time, member count)
     * and hands off to readGroupMembers, which calls back here with the remaining count, so i
     * groups are read by mutual recursion, one group per call.
     */
    private void readGroups(Packet packet, int i)
    {
        if(i > 0)
        {
            packet.setPosition(2 + packet.getPosition());
            String s = packet.readString();
            byte byte0 = packet.readByte();
            String s1 = packet.readString();
            long l = packet.readLong();
            int j = packet.readInt();
            BaseGroup group =  OfflineService.instance.getAppModel().groupManager.getGroup(s);
            group.setGid(s);
            // A local type of 2 is kept instead of the server type; readGroupMembers may still
            // reset it to 0.
            if(group.getType() != 2)
                group.setType(byte0);
            group.setName(s1);
            group.setIcon(l);
            group.setMemberCount(j);
            // An icon time of 0 triggers uploadGroupProfile for this group.
            if(l == 0L)
                OfflineService.instance.getAppModel().groupManager.uploadGroupProfile(s);
            // The count is decremented before the member read, so readGroupMembers receives the
            // number of groups still left after this one.
            i--;
            readGroupMembers(packet, j, i, group, byte0);
        }
    }

    /**
     * Reads i member records of group, where k is the server type byte from readGroups, then the
     * group's permission string and auth code. It saves the group and its chat room and continues
     * with the j groups that remain. Records for members not found locally are read to keep the
     * packet aligned and then skipped.
     */
    private void readGroupMembers(Packet packet, int i, int j, BaseGroup group, int k)
    {
        while(i != 0)
        {
            packet.setPosition(2 + packet.getPosition());
            String s = packet.readString();
            String s1 = packet.readString();
            long l = packet.readLong();
            byte byte0 = packet.readByte();
            long l1 = packet.readLong();
            GroupManager.lastAction = "GroupSyncMission SplitMemberPackge";
            BaseGroupMember groupmember = OfflineService.instance.getAppModel().groupManager.getGroupMember(group.getGid(), s);
            // An unknown member is skipped; its fields have already been read from the packet.
            if(groupmember == null)
            {
                i--;
                continue;
            }
            BaseChatUserInfo baseuserinfo = groupmember.getChatUserInfo();
            if(baseuserinfo == null || TextUtils.isEmpty(s1))
            {
                groupmember = OfflineService.instance.getAppModel().groupManager.getGroupMember(group.getGid(), s);
                if(baseuserinfo != null)
                    baseuserinfo.setName("");
            }
            if(baseuserinfo != null)
            {
                baseuserinfo.setName(s1);
                baseuserinfo.setIcon(l);
                OfflineService.instance.getAppModel().chatManager.updateChatUserInfo(baseuserinfo);
            }
            synchronized(groupmember)
            {
                // In a group of server type 1, states 0 and 5 become 1; elsewhere 5 becomes 0. For
                // example type 1 with state 5 gives 1, type 0 with state 5 gives 0, and state 4 is
                // never changed.
                if(k == 1)
                {
                    if(byte0 == 0 || byte0 == 5)
                        byte0 = 1;
                } else
                if(byte0 == 5)
                    byte0 = 0;
                groupmember.setState(byte0);
                groupmember.setChangeStateTime(l1);
                // pendingMembers only decides, once this group is done, whether the group is
                // recorded for fixGroupTypes.
                if(byte0 == 1)
                    pendingMembers.add(groupmember);
                // If the current user is in state 1 in a group marked type 2 locally, the group
                // goes back to type 0.
                if(s.equals(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey()) && group.getType() == 2 && groupmember.getState() == 1)
                    group.setType((byte)0);
                OfflineService.instance.getAppModel().groupManager.updateGroupMember(groupmember);
                i--;
            }
        }

        // These reads use the response field, which is the packet run passed in, so the permission
        // string follows the group's last member record.
        String s2 = response.readString();
        if(!TextUtils.isEmpty(s2))
            OfflineService.appModel.groupManager.setGroupPermission(group.getGid(), s2);
        // An invite notification is shown only on a forward sync, for a type 0 group whose
        // permission string is not the user's own key.
        if(!backward && !OfflineService.appModel.settingsManager.getUserInfo().getMoloKey().equals(s2) && group.getType() == 0)
            OfflineService.instance.showGroupInviteNotification(group);
        // The auth code arrives as a long and is stored as its decimal text.
        String s3 = Long.toString(response.readLong());
        if(!TextUtils.isEmpty(s3))
            group.setAuthCode(s3);
        ExtendedChatRoom extendedchatroom = OfflineService.appModel.chatManager.getChatRoomById(group.getGid());
        if(extendedchatroom != null)
        {
            // Server type 1 maps to room type 4 and every other type to 2; the name and server
            // room are copied only for types 0, 1 and 2.
            extendedchatroom.roomType = group.getType() == 1 ? (byte) 4 : (byte) 2;
            if(group.getType() == 0 || group.getType() == 1 || group.getType() == 2)
            {
                extendedchatroom.setRoomName(group.getName());
                extendedchatroom.serverRoom = (GroupChatRoom)group;
            }
            OfflineService.appModel.chatManager.updateChatRooms(new BaseChatRoom[] {
                extendedchatroom
            });
        }
        OfflineService.instance.getAppModel().groupManager.updateGroup(group);
        // A group is queued for fixGroupTypes only when none of its members ended in state 1;
        // clearing the list gives the next group an empty start.
        if(pendingMembers.size() == 0)
            changedGroupIds.put(group.getGid(), group.getGid());
        pendingMembers.clear();
        // Goes on with the groups still left; the recursion ends when j is 0.
        if(j != 0)
            readGroups(packet, j);
    }

    /**
     * Reads i member-change records, each made of gid, two skipped bytes, member key, name, icon
     * time, state and state-change time. The state mapping matches readGroupMembers but uses the
     * local group type, or 0 when the group is unknown. Records for members not found locally are
     * read and skipped.
     */
    private void readNotifyMembers(Packet packet, int i)
    {
        int j;
        for(j = i; j != 0; j--)
        {
            String s = packet.readString();
            if(s == null)
                System.currentTimeMillis();
            packet.setPosition(2 + packet.getPosition());
            String s1 = packet.readString();
            String s2 = packet.readString();
            long l = packet.readLong();
            byte byte1 = packet.readByte();
            long l1 = packet.readLong();
            GroupChatRoom groupchatroom2 = OfflineService.instance.getAppModel().groupManager.getGroup(s);
            byte byte0;
            if(groupchatroom2 != null)
                byte0 = groupchatroom2.getType();
            else
                byte0 = 0;
            // An empty member key aborts the whole sync with a RuntimeException carrying the
            // record's values; the catch in run releases the lock and rethrows it.
            if(TextUtils.isEmpty(s1))
                throw new RuntimeException((new StringBuilder("initNumber:")).append(i).append(" memberNum:").append(j).append(" gid:").append(s).append(" \u5225\u540D:").append(s2).append(" \u982D\u8CBCST:").append(l).append(" \u72C0\u614B\u6539\u8B8AST:").append(l1).toString());
            GroupManager.lastAction = "GroupSyncMission SplitNotifyMemberPackge";
            BaseGroupMember groupmember = OfflineService.instance.getAppModel().groupManager.getGroupMember(s, s1);
            if(groupmember == null)
                continue;
            BaseChatUserInfo baseuserinfo = groupmember.getChatUserInfo();
            if(byte0 == 1)
            {
                if(byte1 == 0 || byte1 == 5)
                    byte1 = 1;
            } else
            if(byte1 == 5)
                byte1 = 0;
            groupmember.setState(byte1);
            // A new state-change time resets the member's read range to 0 and 0.
            if(l1 != groupmember.getChangeStateTime()){
                groupmember.setReadStart(0L);
                groupmember.setReadEnd(0L);
            }
            groupmember.setChangeStateTime(l1);
            baseuserinfo.setName(s2);
            // A download starts only when the icon time differs from the stored one and from any
            // time already requested for that key by this object, so a key repeated across pages
            // with the same time downloads once; for example stored 100 and records of 200 on two
            // pages start one download.
            if(baseuserinfo.getIcon() != l && (avatarTimes.get(s1) == null || ((Long)avatarTimes.get(s1)).longValue() != l))
            {
                avatarTimes.put(s1, Long.valueOf(l));
                String s4 = FileUtils.getImagePath(String.valueOf(OfflineService.appModel.settingsManager.getUserInfo().getMoloid()), (new StringBuilder("G")).append(s1).toString());
                String s3 = FileUtils.getImagePath(String.valueOf(OfflineService.appModel.settingsManager.getUserInfo().getMoloid()), (new StringBuilder("G")).append(s1).append("_temp").toString());
                File file = new File(s4);
                File file1 = new File(s3);
                MultipartBuilder multipartbuilder = FileTransferManager.buildPersonProfileRequest(s1);
                OfflineService.requestManager.download(new AvatarDownloadCallback(this, file1, file), "https://files.example/app/profile.php", s3, multipartbuilder);
            }
            baseuserinfo.setIcon(l);
            // Every notification processed marks its group for fixGroupTypes.
            changedGroupIds.put(s, s);
            // groupchatroom2 is checked again here because the null check above only chose the
            // default type.
            if(groupchatroom2 != null && s1.equals(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey()) && groupchatroom2.getType() == 2 && groupmember.getState() == 1)
            {
                groupchatroom2.setType((byte)0);
            }
            ExtendedChatRoom extendedchatroom = groupchatroom2 == null ? null : OfflineService.appModel.chatManager.getChatRoomById(groupchatroom2.getGid());
            if(extendedchatroom != null)
            {
                extendedchatroom.roomType = groupchatroom2.getType() == 1 ? (byte) 4 : (byte) 2;
                if(groupchatroom2.getType() == 0 || groupchatroom2.getType() == 1 || groupchatroom2.getType() == 2)
                {
                    extendedchatroom.setRoomName(groupchatroom2.getName());
                    extendedchatroom.serverRoom = groupchatroom2;
                }
                OfflineService.appModel.chatManager.updateChatRooms(new BaseChatRoom[] {
                    extendedchatroom
                });
            }
            OfflineService.instance.getAppModel().chatManager.updateChatUserInfo(baseuserinfo);
            OfflineService.instance.getAppModel().groupManager.updateGroupMember(groupmember);
        }
    }

    /**
     * Runs fixGroupType for every group id collected during the sync, then empties the map so a
     * later run starts fresh.
     */
    private void fixGroupTypes()
    {
        String s;
        // The loop body only assigns s, and fixGroupType(s) runs as the for-update, so each key is
        // handled once after it is read.
        for(Iterator iterator = changedGroupIds.keySet().iterator(); iterator.hasNext(); fixGroupType(s))
            s = String.valueOf(iterator.next());

        changedGroupIds.clear();
    }

    /**
     * When the current user's member record in the group has state 4 and a chat room exists for
     * the group, a room type of 2 becomes 5 and the stored group type becomes 2. A group without a
     * chat room is left unchanged.
     */
    private void fixGroupType(String s)
    {
        List list = OfflineService.appModel.groupManager.getGroupMemberList(s);
        int i = 0;
        boolean flag = false;
        while(i < list.size())
        {
            if(((GroupMemberImpl)list.get(i)).getState() != 1 && ((GroupMemberImpl)list.get(i)).getMoloKey().equals(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey()) && ((GroupMemberImpl)list.get(i)).getState() == 4)
                flag = true;
            i++;
        }

        if(flag)
        {
            ChatManager chatmanager = OfflineService.appModel.chatManager;
            if(chatmanager.containsChatRoom(s))
            {
                ExtendedChatRoom extendedchatroom = chatmanager.getChatRoomById(s);
                if(extendedchatroom.roomType == 2)
                    extendedchatroom.roomType = 5;
                GroupChatRoom groupchatroom = chatmanager.dataManager.groupManager.getGroup(s);
                groupchatroom.setType((byte)2);
                chatmanager.dataManager.groupManager.updateGroup(groupchatroom);
            }
        }
    }

    @Override
    public final int getPriority()
    {
        // Same priority value as GroupStrangeSyncMission.
        return 10;
    }

    @Override
    public final void run()
    {
        boolean flag = false;
        synchronized(syncState)
        {
            // notifySyncing is separate from the syncing flag used by GroupStrangeSyncMission, so
            // one mission of each kind can run at the same time.
            if(syncState.notifySyncing)
                flag = true;
            else
            {
                syncState.notifySyncing = true;
                Log.i("GroupSyncMission", "Group isSyncNotifyMission lock!");
            }
        }
        if(flag)
        {
            // another mission holds the lock, so try again later
            try
            {
                // The sleep runs on the executor thread before resubmitting, so retries come at
                // least 200 ms apart.
                Thread.sleep(200L);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            executor.submit(this);
            Log.i("GroupSyncMission", OfflineService.instance.getString(R.string.mission_Repeat));
            return;
        } else
        {
            // The catch below is there to release the lock before a RuntimeException from decoding
            // is rethrown.
            try
            {
            long l = ((Long)AppUtils.getPreference("GroupNotifyTime", Long.valueOf(0L), Long.class)).longValue();
            int i;
            // The sign of the count carries the direction, and its size is 25 either way.
            if(backward)
                i = -25;
            else
                i = 25;
            Log.d("GroupSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.get_clientTime)))).append(l).append(" \u540C\u6B65\u6578\u91CF:").append(i).toString());
            // From here flag means finished: it is set back to false when another page is queued
            // or the request got no reply, and only a true value refreshes the lists and fixes
            // group types.
            flag = true;
            lastNotifyTime = l;
            // When the target has been reached no request is sent; a backward phase ends by saving
            // the forward direction, which the constructor of the next mission reads back.
            if(targetTime == l)
            {
                if(backward)
                    AppUtils.setPreference("GroupNotifyGetBackDirection", Boolean.FALSE, Boolean.class);
                Log.d("GroupSyncMission", OfflineService.instance.getString(R.string.group_sync_done));
            } else
            {
                Packet packet;
                packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(20);
                packet.writeLongEncoded(lastNotifyTime);
                packet.writeInt(i);
                RequestManager2.send(packet, new GroupSyncCallback(this));
                waitForResponse();
                if(response != null)
                {
                    // After the first two bytes come the page count, the next time and a flag byte
                    // whose bits 0 to 3 pick which sections follow, in that order.
                    response.setPosition(2);
                    int j = response.readInt();
                    long l1 = response.readLong();
                    byte byte1 = response.readByte();
                    // Bit 0 marks full group records with their members.
                    if(AppUtils.getBit(byte1, 0)){
                        int j1 = response.readInt();
                        readGroups(response, j1);
                    }
                    if(AppUtils.getBit(byte1, 1))
                    {
                        // Bit 1 marks group updates; the permission and auth fields are read even
                        // for groups unknown locally, so the packet stays aligned.
                        for(int k = response.readInt(); k != 0; k--)
                        {
                            String s1 = response.readString();
                            String s3 = response.readString();
                            long l2 = response.readLong();
                            BaseGroup basegroup = OfflineService.appModel.database.getGroup(s1);
                            if(basegroup != null)
                            {
                                basegroup.setName(s3);
                                basegroup.setIcon(l2);
                                ExtendedChatRoom extendedchatroom = OfflineService.appModel.chatManager.getChatRoomById(s1);
                                if(extendedchatroom != null)
                                {
                                    GroupChatRoom groupchatroom2 = (GroupChatRoom)extendedchatroom.serverRoom;
                                    groupchatroom2.setName(s3);
                                    groupchatroom2.setIcon(l2);
                                    OfflineService.appModel.chatManager.updateChatRooms(new BaseChatRoom[] {
                                        extendedchatroom
                                    });
                                }
                            }
                            String s5 = response.readString();
                            if(!TextUtils.isEmpty(s5))
                                OfflineService.appModel.groupManager.setGroupPermission(s1, s5);
                            String s6 = Long.toString(response.readLong());
                            if((basegroup != null) && (!TextUtils.isEmpty(s6)))
                                basegroup.setAuthCode(s6);
                            OfflineService.appModel.groupManager.updateGroup(basegroup);
                        }

                    }
                    // Bit 2 marks member-change notifications.
                    if(AppUtils.getBit(byte1, 2))
                    {
                        int i1 = response.readInt();
                        readNotifyMembers(response, i1);
                    }
                    // Bit 3 marks per-group notify settings, taken from bit 0 of each group's byte
                    // and applied to the stored group and its chat room.
                    if(AppUtils.getBit(byte1, 3))
                    {
                        for(int i2 = response.readInt(); i2 != 0; i2--)
                        {
                            String s2 = response.readString();
                            byte byte2 = response.readByte();
                            BaseGroup basegroup1 = OfflineService.appModel.database.getGroup(s2);
                            if(basegroup1 != null)
                            {
                                basegroup1.setNeedNotifyMsg(AppUtils.getBit(byte2, 0));
                                OfflineService.appModel.groupManager.updateGroup(basegroup1);
                                ExtendedChatRoom extendedchatroom1 = OfflineService.appModel.chatManager.getChatRoomById(s2);
                                if(extendedchatroom1 != null)
                                {
                                    extendedchatroom1.setNeedNotifyMsg(AppUtils.getBit(byte2, 0));
                                    OfflineService.appModel.chatManager.updateChatRooms(new BaseChatRoom[] {
                                        extendedchatroom1
                                    });
                                }
                            }
                        }

                    }
                    // A nonzero count saves the returned time and queues the next page. A zero
                    // count while backward switches to forward and saves targetTime, and a zero
                    // count while forward saves the returned time, or targetTime when that is 0.
                    // Example: backward, target 9000; the empty page saves 9000 and forward, so
                    // the next mission starts forward from 9000.
                    if(j != 0)
                    {
                        AppUtils.setPreference("GroupNotifyTime", Long.valueOf(l1), Long.class);
                        // If the resubmitted copy starts before this run unlocks at the end, it
                        // finds notifySyncing set, sleeps and retries.
                        executor.submit(this);
                        Log.d("GroupSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.group_before_sync_go_next)))).append(l1).toString());
                        flag = false;
                    } else
                    if(backward)
                    {
                        backward = false;
                        AppUtils.setPreference("GroupNotifyTime", Long.valueOf(targetTime), Long.class);
                        AppUtils.setPreference("GroupNotifyGetBackDirection", Boolean.valueOf(backward), Boolean.class);
                        Log.d("GroupSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.group_before_sync_complete)))).append(targetTime).toString());
                    } else
                    if(l1 != 0L)
                    {
                        AppUtils.setPreference("GroupNotifyTime", Long.valueOf(l1), Long.class);
                        Log.d("GroupSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.group_sync_complete)))).append(l1).toString());
                    } else
                    {
                        AppUtils.setPreference("GroupNotifyTime", Long.valueOf(targetTime), Long.class);
                        Log.d("GroupSyncMission", (new StringBuilder(String.valueOf(OfflineService.instance.getString(R.string.group_sync_complete)))).append(targetTime).toString());
                    }
                    HandlerRegistry handlerregistry = OfflineService.serviceLocator;
                    // Message 10055 is posted after every decoded reply, including intermediate
                    // pages.
                    Message message = MessageFactory.create(10055);

                    OfflineService.appModel.postToDataThread(message);
                } else
                {
                    // With no reply the mission resubmits itself to retry the same page, without
                    // refreshing.
                    flag = false;
                    executor.submit(this);
                }
            }
            }
            catch(RuntimeException runtimeexception)
            {
                // The lock must be released here because the rethrow skips the release at the end
                // of run.
                synchronized(syncState)
                {
                    syncState.notifySyncing = false;
                    Log.i("GroupSyncMission", "Group isSyncNotifyMission unlock!");
                }
                throw runtimeexception;
            }
        }

        if(flag){
            OfflineService.instance.getUpdateManager().refreshGroupList();
            OfflineService.instance.getUpdateManager().refreshChatList();
            // fixGroupTypes runs only on the finishing page, after every page has added to
            // changedGroupIds.
            fixGroupTypes();
        }
        synchronized(syncState)
        {
            syncState.notifySyncing = false;
            Log.i("GroupSyncMission", "Group isSyncNotifyMission unlock!");
        }
    }

    private final short syncCount = 25;
    long lastNotifyTime;
    Packet response;
    private long targetTime;
    /**
     * Direction of the current pass; it is loaded from preferences in the constructor and flips to
     * forward when a backward pass ends.
     */
    private boolean backward;
    private ExecutorService executor;
    private GroupHandler syncState;
    /**
     * Members of the group being read that ended in state 1; it is emptied after each group.
     */
    private List pendingMembers;
    /**
     * Used as a set: key and value are both the group id, and it is kept across pages until
     * fixGroupTypes empties it.
     */
    private HashMap changedGroupIds;
    /**
     * Maps member key to the icon time already requested for download by this object.
     */
    private HashMap avatarTimes;

}
