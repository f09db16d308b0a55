/*
 * Keeps cached views of groups and group members on top of the shared DataManager database and
 * caches, and serves group requests that arrive as Android Messages. Groups are cached in
 * dataManager.cacheMap by gid and members in dataManager.userMap by a gid_moloKey key. The update
 * and delete methods write the database and then evict the cache entry, so the next lookup
 * rebuilds it. handleMessage either encodes a request packet and sends it through RequestManager2
 * with a callback bound to OfflineService.contactStore, or answers a local query by dispatching a
 * result message. It also holds selection state for a friend-picking screen and admin and
 * candidate key lists, all in plain ArrayLists.
 */
package gs.molo.moloapp.model;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.callback.ResultCallback;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.a.util.AppConfig;

public final class GroupManager extends BaseModel {
	/**
	 * Set to a label just before some getGroupMember calls, so an empty-key lookup can log which
	 * path made it; being static, it is shared by all instances.
	 */
	public static String lastAction; 
	/**
	 * Keys chosen in the selection screen. The 13053 handler keeps this list free of duplicates
	 * and removes each of its keys from excludedMoloKeys.
	 */
	private List selectedMoloKeys;
	/**
	 * Keys not selected. The 13050 handler fills it with every friend; it shrinks as keys are
	 * selected (13053) and grows as they are deselected (13054).
	 */
	private List excludedMoloKeys;
	/**
	 * GroupMemberImpl entries for the current friends, built by 13050; filterGroupMembers and
	 * getSelectedMembers match keys against it.
	 */
	private List memberList;
    /**
     * Keys of memberInfos entries promoted by promoteCandidate; updateCandidateKeys removes a key
     * again when that key is passed in and matches a member.
     */
    private List adminKeys;
    /**
     * Passed keys that matched no memberInfos entry; the same key passed twice is added twice.
     */
    private List candidateKeys;
    /**
     * Member snapshot set by setMemberList; its items are cast to GroupMemberImpl, so it must hold
     * only that type.
     */
    private List memberInfos;
    private List groupList;

    /**
     * Maps a gid to its auth code; filled on the first getAuthCode2 call for that gid and never
     * cleared or refreshed here.
     */
    private HashMap authCodeCache;

    static {
		GroupManager.lastAction = "";
	}
	
	public GroupManager(DataManager dataManager) {
		super(dataManager);
		GroupManager.this.selectedMoloKeys = new ArrayList();
		GroupManager.this.excludedMoloKeys = new ArrayList();
		GroupManager.this.memberList = new ArrayList();
        this.adminKeys = new ArrayList();
        this.candidateKeys = new ArrayList();
        this.memberInfos = new ArrayList();
        this.groupList = new ArrayList();
        this.authCodeCache = new HashMap();
	}

    /** The key of a cached group member in userMap: "gid_molokey". */
    private static String memberCacheKey(Object groupId, Object moloKey) {
        // For groupId "g7" and moloKey "k9" this gives "g7_k9". %1s and %2s are minimum widths,
        // not argument positions, so a one-character moloKey "k" is padded to " k". Every lookup,
        // update and delete goes through this same method, so the keys still match each other.
        return String.format("%1s_%2s", groupId, moloKey);
    }

    /**
     * Returns the single cached GroupMemberImpl for a gid and key, creating it when needed. A null
     * groupMember is replaced by a default one: state -1, read range 0 to 0, and chat user info
     * from chatManager or a new BaseChatUserInfo. If userMap already holds the key, that cached
     * object wins and the passed member is discarded. Otherwise the member, wrapped in
     * GroupMemberImpl if it is of another type, is stored and returned.
     */
    private GroupMemberImpl getOrCreateGroupMember(String groupId, String moloKey,
                                                   BaseGroupMember groupMember) {
        if (groupMember == null) {
            groupMember = new GroupMemberImpl();
            groupMember.setGid(groupId);
            groupMember.setMoloKey(moloKey);
            groupMember.setState((byte) -1);
            groupMember.setReadStart(0L);
            groupMember.setReadEnd(0L);
            BaseChatUserInfo userInfo = OfflineService.getAppModel().chatManager.getChatUserInfo(moloKey);
            if(userInfo == null) {
                userInfo = new BaseChatUserInfo(moloKey);
            }

            groupMember.setChatUserInfo(userInfo);
        }

        // The key is built from the member's own gid and key; when a stored member is passed,
        // these come from its database row rather than from the parameters.
        String cacheKey = memberCacheKey(groupMember.getGid(), groupMember.getMoloKey());
        GroupMemberImpl memberImpl;
        synchronized(this.dataManager.userMap) {
            if (this.dataManager.userMap.containsKey(cacheKey)) {
                memberImpl = (GroupMemberImpl) this.dataManager.userMap.get(cacheKey);
            } else {
                if (groupMember instanceof GroupMemberImpl) {
                    memberImpl = (GroupMemberImpl)groupMember;
                } else {
                    memberImpl = new GroupMemberImpl(groupMember);
                }

                this.dataManager.userMap.put(cacheKey, memberImpl);
            }
        }

        // Locks the member, not the map, so two threads cannot both attach user info to a cached
        // member that has none.
        synchronized(memberImpl) {
            if (memberImpl.getChatUserInfo() == null) {
                BaseChatUserInfo userInfo = OfflineService.getAppModel().chatManager.getChatUserInfo(moloKey);
                if(userInfo == null) {
                    userInfo = new BaseChatUserInfo(moloKey);
                }

                memberImpl.setChatUserInfo(userInfo);
            }
        }

        return memberImpl;
    }

    /**
     * Returns a GroupChatRoom for a group row. A null row with an empty groupId gives null; a null
     * row with an id gives a new room with notifications on. A value that is already a
     * GroupChatRoom is returned as is and not put into cacheMap. Any other BaseGroup is looked up
     * in cacheMap by gid, and on a miss it is wrapped and cached.
     */
    private GroupChatRoom getOrCreateGroup(BaseGroup group, String groupId) {
        if(group == null) {
            if (TextUtils.isEmpty(groupId)) {
                return null;
            } else {
                group = new GroupChatRoom(groupId);
                group.setNeedNotifyMsg(true);
            }
        }

        GroupChatRoom groupRoom;
        if(group instanceof GroupChatRoom) {
            groupRoom = (GroupChatRoom) group;
        } else {
            synchronized(this.dataManager.cacheMap) {
                if(this.dataManager.cacheMap.containsKey(group.getGid())) {
                    groupRoom = (GroupChatRoom) this.dataManager.cacheMap.get(group.getGid());
                } else {
                    groupRoom = new GroupChatRoom(group);
                    this.dataManager.cacheMap.put(group.getGid(), groupRoom);
                }
            }
        }
        return groupRoom;
    }

    /**
     * Converts database rows to rooms in the same order, each through the group cache.
     */
    private List toGroupList(List list) {
        List result = new ArrayList();
        Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            result.add(this.getOrCreateGroup(((BaseGroup) item), ((BaseGroup) item).getGid()));
        }
        return result;
    }

    /**
     * Returns memberList entries whose key equals any key in contactKeys, in memberList order, and
     * a key listed twice yields its member twice. For members [A, B] and keys [B, A] the result is
     * [A, B].
     */
    private List filterGroupMembers(List contactKeys) {
        List ret = new ArrayList();
        for (BaseGroupMember member : (List<BaseGroupMember>) this.memberList) {
            for (String contactKey : (List<String>) contactKeys) {
                if (contactKey.equals(member.getMoloKey())) {
                    ret.add(member);
                }
            }
        }
        return ret;
    }

    /**
     * Moves the user's temporary photo, at deviceId + "person/<moloid>/<moloid>_tmp", to the image
     * path named imageName under the same moloid.
     */
    public static void commitTempPhoto(String imageName) {
        OfflineService service = OfflineService.instance;
        long moloid = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        String tempPath = DataManager.deviceId + "person/" + String.valueOf(moloid) + "/" + String.valueOf(moloid) + "_tmp";
        String imagePath = FileUtils.getImagePath(String.valueOf(moloid), imageName);
        new File(tempPath).renameTo(new File(imagePath));
    }

    /**
     * Returns null for an empty key and logs lastAction. Otherwise it reads the database row,
     * which may be null, and getOrCreateGroupMember supplies and caches a default member in that
     * case. So a non-empty key yields a member even when the database has no row for it.
     */
    public GroupMemberImpl getGroupMember(String groupId, String moloKey) {
        GroupMemberImpl memberImpl;
        if(TextUtils.isEmpty(moloKey)) {
            Log.e("debug", "getGroupMember is null " + lastAction);
            memberImpl = null;
        } else {
            BaseGroupMember stored = this.dataManager.database.getGroupMember(groupId, moloKey);
            memberImpl = this.getOrCreateGroupMember(groupId, moloKey, stored);
        }
        return memberImpl;
    }

    public List getGroupList() {
        return this.toGroupList(this.dataManager.database.getGroupList());
    }

    /**
     * Each row is routed through the member cache, so repeated calls return the same objects for
     * the same gid and key until they are evicted.
     */
    public List getGroupMemberList(String groupId) {
        List members = this.dataManager.database.getGroupMemberList(groupId);
        List result = new ArrayList();
        Iterator iterator = members.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            GroupMemberImpl memberImpl = this.getOrCreateGroupMember(((BaseGroupMember) item).getGid(), ((BaseGroupMember) item).getMoloKey(), ((BaseGroupMember) item));
            result.add(memberImpl);
        }
        return result;
    }

	/**
	 * Every request packet starts with byte 12 and then a sub-command byte, followed by the fields
	 * below. Strings go through writeTruncatedString, and key lists are prefixed with an int
	 * count. contactStore.requestState is set to the message code before each send. Local queries
	 * reply by dispatching a result code through DataManager.
	 */
	@Override
	public void handleMessage(Message msg) {
        Object[] args = (Object[])msg.obj;
        switch(msg.what) {
            case 13001: {
                GroupHandler handler = OfflineService.contactStore;
                // args holds the group id, a Long and an array of keys.
                String groupId = String.valueOf(args[0]);
                ((Long)args[1]).longValue();
                String[] moloKeys = (String[])args[2];
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(2);
                packet.writeTruncatedString(groupId);
                packet.writeLongEncoded(0L);
                packet.writeInt(moloKeys.length);
                for(String moloKey : moloKeys) {
                    packet.writeTruncatedString(moloKey);
                }

                handler.requestState = 13001;
                RequestManager2.send(packet, new GroupFlagCallback(handler), 10000, true);
                return;
            }
            case 13003: {
                GroupHandler handler = OfflineService.contactStore;
                // Here msg.obj itself is the key array, not an array of mixed arguments.
                String[] moloKeys = (String[])args;
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(1);
                packet.writeInt(moloKeys.length);
                for(String moloKey : moloKeys) {
                    packet.writeTruncatedString(moloKey);
                }

                handler.requestState = 13003;
                RequestManager2.send(packet, new GroupStatusCallback(handler), 10000, true);
                return;
            }
            case 13004: {
                // args holds gid, name and an icon Long, then two pairs of a count and a key
                // array. An icon of 0 keeps the group's current icon, read through getGroup.
                long icon = ((Long)args[2]).longValue();
                GroupChatRoom group = this.getGroup(String.valueOf(args[0]));
                long iconValue = icon == 0 ? group.getIcon() : icon;
                GroupHandler handler = OfflineService.contactStore;
                String groupId = String.valueOf(args[0]);
                String name = String.valueOf(args[1]);
                int firstKeyCount = ((Integer)args[3]).intValue();
                String[] firstKeys = (String[])args[4];
                int secondKeyCount = ((Integer)args[5]).intValue();
                String[] secondKeys = (String[])args[6];
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(3);
                packet.writeTruncatedString(groupId);
                packet.writeTruncatedString(name);
                packet.writeLongEncoded(iconValue);
                // The counts come from args rather than from the arrays. A count of 0 skips its
                // array entirely, so that array may be null; otherwise every element of the array
                // is written, whatever the count says.
                packet.writeInt(firstKeyCount);
                if(firstKeyCount != 0) {
                    for(String moloKey : firstKeys) {
                        packet.writeTruncatedString(moloKey);
                    }
                }

                packet.writeInt(secondKeyCount);
                if(secondKeyCount != 0) {
                    for(String moloKey : secondKeys) {
                        packet.writeTruncatedString(moloKey);
                    }
                }

                handler.requestState = 13004;
                RequestManager2.send(packet, new GroupBoolCallback(handler), 10000, true);
                return;
            }
            case 13005: {
                GroupHandler handler = OfflineService.contactStore;
                String groupId = String.valueOf(args[0]);
                String moloKey = String.valueOf(args[1]);
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(5);
                packet.writeByteValue(1);
                packet.writeTruncatedString(groupId);
                packet.writeTruncatedString(moloKey);
                handler.requestState = 13005;
                RequestManager2.send(packet, new GroupAdminCallback(handler), 10000, true);
                return;
            }
            case 13006: {
                OfflineService.contactStore.requestMemberUpdate(String.valueOf(args[0]), ((Long)args[1]).longValue());
                return;
            }
            case 13007: {
                GroupHandler handler = OfflineService.contactStore;
                String groupId = String.valueOf(args[0]);
                String[] moloKeys = (String[])args[1];
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(11);
                packet.writeTruncatedString(groupId);
                packet.writeInt(moloKeys.length);
                for(String moloKey : moloKeys) {
                    packet.writeTruncatedString(moloKey);
                }

                handler.requestState = 13007;
                RequestManager2.send(packet, new GroupInviteCallback(handler), 10000, true);
                return;
            }
            case 13008: {
                GroupHandler handler = OfflineService.contactStore;
                String groupId = String.valueOf(args[0]);
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(17);
                packet.writeTruncatedString(groupId);
                handler.requestState = 13008;
                // This request uses a timeout value of 3000 instead of 10000, and its callback
                // also receives the gid.
                RequestManager2.send(packet, new GroupCreateCallback(handler, groupId), 3000, true);
                return;
            }
            case 13009: {
                GroupHandler handler = OfflineService.contactStore;
                String groupId = String.valueOf(args[0]);
                String[] moloKeys = (String[])args[1];
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(18);
                packet.writeTruncatedString(groupId);
                packet.writeInt(moloKeys.length);
                for(String moloKey : moloKeys) {
                    packet.writeTruncatedString(moloKey);
                }

                handler.requestState = 13009;
                RequestManager2.send(packet, new GroupResultCallback(handler), 10000, true);
                return;
            }
            case 13010: {
                // true is sent as 1 and false as 2; the callback receives the same flag.
                byte flag = (byte)(((Boolean)args[1]).booleanValue() ? 1 : 2);
                GroupHandler handler = OfflineService.contactStore;
                String groupId = String.valueOf(args[0]);
                Packet packet = new Packet();
                packet.writeByteValue(12);
                packet.writeByteValue(16);
                packet.writeTruncatedString(groupId);
                packet.writeByte(flag);
                handler.requestState = 13010;
                RequestManager2.send(packet, new GroupJoinCallback(handler, groupId, flag), 10000, true);
                return;
            }
            case 13011: {
                // Answers with code 13015, carrying the rows from getGroupAndMulitList converted
                // through the group cache.
                DataManager.dispatchMessage(MessageFactory.create(13015, this.toGroupList(this.dataManager.database.getGroupAndMulitList())));
                return;
            }
            case 13012: {
                DataManager.dispatchMessage(MessageFactory.create(13016, this.getGroup(String.valueOf(args[0]))));
                return;
            }
            case 13013: {
                DataManager.dispatchMessage(MessageFactory.create(13017, this.getGroupMemberList(String.valueOf(args[0]))));
                return;
            }
            case 13014: {
                GroupManager.lastAction = "GroupMsgWhat.REQUEST_GET_GROUPMEMBER";
                GroupMemberImpl member = this.getGroupMember(String.valueOf(args[0]), String.valueOf(args[1]));
                if(member != null) {
                    DataManager.dispatchMessage(MessageFactory.create(13018, member));
                }

                // no return: continues into the friends data loading below
            }
            case 13050: {
                // Rebuilds the selection state. All three lists are cleared, then every real
                // friend becomes a cached GroupMemberImpl for this gid, named with the friend's
                // show name and put in excludedMoloKeys, so nothing starts selected. A friend with
                // an empty key is skipped because getGroupMember returns null for it. When reached
                // from 13014, args[0] is the same gid.
                String groupId = String.valueOf(args[0]);
                this.selectedMoloKeys.clear();
                this.excludedMoloKeys.clear();
                this.memberList.clear();
                GroupManager.lastAction = "In GroupMsgWhat.REQUEST_GET_GROUP_FRIENDSDATA";
                Iterator iterator = this.dataManager.friendManager.getRealFriends().iterator();
                while(iterator.hasNext()) {
                    MoloUser user = (MoloUser) iterator.next();
                    GroupMemberImpl member = this.getGroupMember(groupId, user.getMoloKey());
                    if(member != null) {
                        member.getChatUserInfo().setName(user.getShowName());
                        this.memberList.add(member);
                        this.excludedMoloKeys.add(member.getMoloKey());
                    }
                }

                return;
            }
            case 13053: {
                // Adds the new keys to selectedMoloKeys without duplicates, then removes each
                // selected key from excludedMoloKeys. Example: selected [a], excluded [b, c] and
                // new [c] give selected [a, c] and excluded [b].
                Iterator newKeys = ((List) args[0]).iterator();
                while(newKeys.hasNext()) {
                    Object key = newKeys.next();
                    if(!this.selectedMoloKeys.contains(key)) {
                        this.selectedMoloKeys.add(key);
                    }
                }

                Iterator selectedKeys = this.selectedMoloKeys.iterator();
                while(selectedKeys.hasNext()) {
                    Object key = selectedKeys.next();
                    if(this.excludedMoloKeys.contains(key)) {
                        this.excludedMoloKeys.remove(key);
                    }
                }

                return;
            }
            case 13054: {
                // Inverse of 13053 for a single key: the key leaves selectedMoloKeys and joins
                // excludedMoloKeys once.
                String moloKey = (String)args[0];
                if(this.selectedMoloKeys.contains(moloKey)) {
                    this.selectedMoloKeys.remove(moloKey);
                }

                if(!this.excludedMoloKeys.contains(moloKey)) {
                    this.excludedMoloKeys.add(moloKey);
                }

                return;
            }
            case 13055: {
                this.memberList.clear();
                this.selectedMoloKeys.clear();
                this.excludedMoloKeys.clear();
                return;
            }
            case 13051: {
                // 13051 replies with members for the selected keys and 13052 with members for the
                // excluded keys, each via filterGroupMembers. Where the default label sits among
                // the cases does not change which case runs.
                DataManager.dispatchMessage(MessageFactory.create(13051, this.filterGroupMembers(this.selectedMoloKeys)));
                return;
            }
            default: {
                break;
            }
            case 13052: {
                DataManager.dispatchMessage(MessageFactory.create(13052, this.filterGroupMembers(this.excludedMoloKeys)));
                return;
            }
        }

    }

    public void updateGroup(BaseGroup baseGroup) {
        if(baseGroup != null) {
            // Writes first and evicts afterwards, so the next getGroup reads the updated row; a
            // null group does nothing.
            this.dataManager.database.upDateGroup(baseGroup);
            synchronized(this.dataManager.cacheMap) {
                if(this.dataManager.cacheMap.containsKey(baseGroup.getGid())) {
                    this.dataManager.cacheMap.remove(baseGroup.getGid());
                }
            }
        }
    }

    /**
     * Drops the cached group, so the next getGroup reads it from the database again.
     */
    public void updateGroup(String groupId) {
        synchronized(this.dataManager.cacheMap) {
            this.dataManager.cacheMap.remove(groupId);
        }
    }

    public void updateGroupMember(BaseGroupMember baseGroupMember) {
        // The cache entry is evicted rather than updated, so later getGroupMember calls build a
        // fresh object; objects handed out earlier are not changed by this.
        this.dataManager.database.upDateGroupMember(baseGroupMember);
        synchronized(this.dataManager.userMap) {
            String cacheKey = memberCacheKey(baseGroupMember.getGid(), baseGroupMember.getMoloKey());
            if(this.dataManager.userMap.containsKey(cacheKey)) {
                this.dataManager.userMap.remove(cacheKey);
            }
        }
    }

    public void updateGroupMembers(List baseGroupMembers) {
        // One database call covers the whole list, then each member's cache entry is evicted under
        // a single lock.
        this.dataManager.database.upDateGroupMember(baseGroupMembers);
        synchronized(this.dataManager.userMap) {
            Iterator iterator = baseGroupMembers.iterator();
            while(iterator.hasNext()) {
                Object item = iterator.next();
                String cacheKey = memberCacheKey(((BaseGroupMember) item).getGid(), ((BaseGroupMember) item).getMoloKey());
                if(this.dataManager.userMap.containsKey(cacheKey)) {
                    this.dataManager.userMap.remove(cacheKey);
                }
            }
        }
    }

    /**
     * Collects memberList entries whose key is in excludedMoloKeys, in memberList order, and
     * passes the list to the callback on the calling thread.
     */
    public void getSelectedMembers(ResultCallback resultCallback) {
        List ret = new ArrayList();
        for (BaseGroupMember member : (List<BaseGroupMember>) this.memberList) {
            for (String moloKey : (List<String>) this.excludedMoloKeys) {
                if (moloKey.equals(member.getMoloKey())) {
                    ret.add(member);
                }
            }
        }
        resultCallback.onResult(ret);
    }

    /**
     * Reads the group's auth code once per gid and serves later calls from authCodeCache, so a
     * changed code is not seen here while this manager lives.
     */
    public String getAuthCode2(String groupId) {
        String authCode2;
        if (!this.authCodeCache.containsKey(groupId)) {
            authCode2 = getGroup(groupId).getAuthCode();
            this.authCodeCache.put(groupId, authCode2);
        } else {
            authCode2 = (String) this.authCodeCache.get(groupId);
        }

        return authCode2;
    }

    public List getAdminKeys() {
        return this.adminKeys;
    }

    public void setGroupPermission(String groupId, String moloKey) {
        // The current permission holder is reset to 0 before the target is set to 1; if both are
        // the same member, the later write leaves it at 1. Each write goes through
        // updateGroupMember, so the cached copies are evicted.
        BaseGroupMember groupPermission = this.dataManager.database.getGroupPermission(groupId);
        if(groupPermission != null) {
            groupPermission.setPermission((byte) 0);
            this.updateGroupMember(groupPermission);
        }

        lastAction = "NGroupManager setGroupPermission";
        // If moloKey is empty, no member is promoted, although the previous holder has already
        // been reset.
        GroupMemberImpl groupMember = this.getGroupMember(groupId, moloKey);
        if(groupMember == null) {
            return;
        } else {
            groupMember.setPermission((byte)1);
            this.updateGroupMember(groupMember);
        }
    }

    public void setMemberList(List baseGroupMembers) {
        // Must run before updateCandidateKeys or promoteCandidate, which match keys against
        // memberInfos; it also discards admin and candidate keys collected for an earlier list.
        this.adminKeys.clear();
        this.candidateKeys.clear();
        this.memberInfos.clear();
        this.memberInfos.addAll(baseGroupMembers);
    }

    public List getCandidateKeys() {
        return this.candidateKeys;
    }

    public void refreshChatUser(String moloKey) {
        // Needs both the stored chat user info and the friend entry; if either is missing, nothing
        // changes. Otherwise it copies icon, name and status from the friend and points the
        // friend's chat room at the friend object when that room exists. It then saves both and
        // refreshes the main screen.
        BaseChatUserInfo chatUserInfo = this.dataManager.database.getChatUserInfo(moloKey);
        MoloUser chatUser = OfflineService.appModel.friendManager.findPlayerByKey(moloKey);
        if(chatUser == null || (chatUserInfo == null)) {
            return;
        } else {
            ExtendedChatRoom chatRoom = OfflineService.appModel.chatManager.getChatRoomById(chatUser.getChatroomKey());
            chatUserInfo.setIcon(chatUser.getHeadCT());
            chatUserInfo.setName(chatUser.getShowName());
            chatUserInfo.setStatus(chatUser.getStatus());
            if (chatRoom != null) {
                chatRoom.serverRoom = chatUser;
                OfflineService.appModel.chatManager.updateChatRooms(new BaseChatRoom[]{chatRoom});
            }
            OfflineService.appModel.chatManager.updateChatUserInfo(chatUserInfo);
            OfflineService.instance.getUpdateManager().refreshMain();
            return;
        }
    }

    /**
     * For each passed key: if it matches any memberInfos entry, it is removed from adminKeys when
     * present there; otherwise it is appended to candidateKeys. Example: members [a, b], adminKeys
     * [a] and keys [a, c] leave adminKeys [] and candidateKeys [c].
     */
    public void updateCandidateKeys(List contactKeys) {
        for(int i = 0; i < contactKeys.size(); i++) {
            String contactKey = (String)contactKeys.get(i);
            boolean isExist = false;
            for(int j = 0; j < this.memberInfos.size(); j++) {
                if(((GroupMemberImpl)this.memberInfos.get(j)).getMoloKey().equals(contactKey)) {
                    isExist = true;
                    if(!this.adminKeys.contains(contactKey)) {
                        continue;
                    }

                    this.adminKeys.remove(contactKey);
                }
            }

            if(isExist) {
                continue;
            }

            this.candidateKeys.add(contactKey);
        }
    }

    public List searchGroups(String key) {
        // Search results pass through the group cache, like getGroupList.
        return this.toGroupList(this.dataManager.database.searchGroupByShowName(key, 0));
    }

    /**
     * The cacheMap lock is held across the database read. getOrCreateGroup locks cacheMap again,
     * which is allowed because Java monitors are reentrant. On a miss, a row that is not a
     * GroupChatRoom gets cached; a missing row gives an uncached new room, or null for an empty
     * gid.
     */
    public GroupChatRoom getGroup(String groupId) {
        synchronized(this.dataManager.cacheMap) {
            GroupChatRoom result;
            if(this.dataManager.cacheMap.containsKey(groupId)) {
                result = (GroupChatRoom) this.dataManager.cacheMap.get(groupId);
            } else {
                BaseGroup group = this.dataManager.database.getGroup(groupId);
                result = this.getOrCreateGroup(group, groupId);
            }
            return result;
        }
    }

    public void deleteGroup(String groupId) {
        // Members are listed before the group row is deleted, reading them from the database.
        // Listing also caches them, and each cache entry is evicted right after its row is
        // deleted.
        Iterator iterator = this.getGroupMemberList(groupId).iterator();
        while(iterator.hasNext()) {
            Object key = ((GroupMemberImpl) iterator.next()).getMoloKey();
            this.dataManager.database.deleteGroupMember(groupId, ((String)key));
            synchronized(this.dataManager.userMap) {
                String cacheKey = memberCacheKey(groupId, key);
                if(this.dataManager.userMap.containsKey(cacheKey)) {
                    this.dataManager.userMap.remove(cacheKey);
                }
            }
        }

        // The group row and its cache entry are removed last, after all member rows.
        this.dataManager.database.deleteGroup(groupId);
        synchronized(this.dataManager.cacheMap) {
            if(this.dataManager.cacheMap.containsKey(groupId)) {
                this.dataManager.cacheMap.remove(groupId);
            }
        }
    }

    /**
     * Uploads the group's image file, stored under the user's image path with the gid as its name,
     * as a multipart form; a missing file means no request is made. The auth field is added only
     * when a user token is set. ProfileUploadCallback deletes the file after either outcome.
     */
    public void uploadGroupProfile(String groupId) {
        OfflineService service = OfflineService.instance;
        String moloid = String.valueOf(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid());
        File file = new File(FileUtils.getImagePath(String.valueOf(moloid), groupId));
        if(!(file.exists())) {
            return;
        }

        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        builder.addFormDataPart("molotype", "putgroupprofile");
        builder.addFormDataPart("groupid", groupId);
        if(!(TextUtils.isEmpty(AppConfig.userToken))) {
            builder.addFormDataPart("auth", AppConfig.userToken);
        }

        HttpRequester requester = OfflineService.requestManager;
        HttpRequester.upload(new ProfileUploadCallback(this, groupId, file), "https://files.example/upload/profile.php", file, "uploadedfile", builder);
    }

    /**
     * Adds the key to adminKeys once for every memberInfos entry with that key, so a key present
     * twice is added twice. It then removes one occurrence from candidateKeys, even when no member
     * matched.
     */
    public void promoteCandidate(String moloKey) {
        Iterator iterator = this.memberInfos.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            if (((GroupMemberImpl) item).getMoloKey().equals(moloKey)) {
                this.adminKeys.add(moloKey);
            }
        }

        this.candidateKeys.remove(moloKey);
    }

    // The group and member screens use these names as well.
    public void loadInviteCandidates(ResultCallback resultCallback) {
        getSelectedMembers(resultCallback);
    }

    public void markInvited(List contactKeys) {
        updateCandidateKeys(contactKeys);
    }

    public String getGroupAuth(String groupId) {
        return getAuthCode2(groupId);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes affect the later selection
     * messages.
     */
    public List getRemovedKeys() {
        return this.excludedMoloKeys;
    }

    public List getAddedKeys() {
        return this.selectedMoloKeys;
    }

    public void setAddedKeys(List moloKeys) {
        // The identity check matters: clearing the list and then copying it into itself would
        // leave it empty.
        if (moloKeys != this.selectedMoloKeys) {
            this.selectedMoloKeys.clear();
            this.selectedMoloKeys.addAll(moloKeys);
        }
    }

    public void setMembers(List baseGroupMembers) {
        setMemberList(baseGroupMembers);
    }

    public void updateMember(String moloKey) {
        refreshChatUser(moloKey);
    }

    public List getGroups() {
        return getGroupList();
    }

    public List getGroupMembers(String groupId) {
        return getGroupMemberList(groupId);
    }
}
