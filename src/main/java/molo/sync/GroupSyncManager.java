/*
 * Keeps the client's sync timestamps current from the server's type-8 packets. The constructor
 * starts a dedicated HandlerThread and binds a SyncHandler to it. requestGroupSync and
 * requestStrangeSync send headers 8,20 and 8,22 with callbacks that route replies into the static
 * parseSyncPacket. That parser reads fields strictly in order from position 0. It stores them in
 * the settings manager's MyUserInfo or the contact store and then starts the follow-up refreshes,
 * so one parser serves both request replies and packets queued through processPacket.
 */
package molo.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import molo.appc.OfflineService;
import molo.friend.FriendManager;
import gs.molo.moloapp.controller.chat.ChatSession;
import molo.ser.chat.ChatSyncState;
import molo.ser.chat.MoloUser;

public final class GroupSyncManager{
	public List pendingAdds = new ArrayList();
	public List pendingRemoves = new ArrayList();
	public ConcurrentLinkedQueue incomingQueue = new ConcurrentLinkedQueue();
	public ConcurrentLinkedQueue outgoingQueue = new ConcurrentLinkedQueue();
	public ConcurrentHashMap resultMap = new ConcurrentHashMap();
	
	public long lastGroupSyncTime = 0L;
	public long lastStrangeSyncTime = 0L;
	public long lastFriendSyncTime = 0L;
	public long lastCategorySyncTime = 0L;
	public long lastMsgSyncTime = 0L;
	public long pendingGroupTime = 0L;
	public long pendingStrangeTime = 0L;
	public long pendingFriendTime = 0L;
	public long pendingCategoryTime = 0L;
	public int retryCount = 0;
	public int errorCount = 0;
	MoloUser currentTask = null;
	boolean groupSyncEnabled = true;
	boolean strangeSyncEnabled = true;
	boolean friendSyncEnabled = true;
	boolean categorySyncEnabled = true;
	boolean lastDataSyncEnabled = true;
	boolean lastMsgSyncEnabled = true;
	boolean groupRunning = true;
	boolean strangeRunning = true;
	boolean friendRunning = true;
	boolean categoryRunning = true;
	boolean msgRunning = true;
	public ChatSession currentSession = null;
	public int sessionState = 0;
	public long sessionId = 0L;
	public List friendRequests = new ArrayList();
	public List categoryList = new ArrayList();
	public ArrayList groupList = new ArrayList();
	public ConcurrentLinkedQueue friendDataQueue = new ConcurrentLinkedQueue();
	public ConcurrentLinkedQueue lastMsgQueue = new ConcurrentLinkedQueue();
	public ConcurrentLinkedQueue groupQueue = new ConcurrentLinkedQueue();
	public ConcurrentLinkedQueue requestQueue = new ConcurrentLinkedQueue();
	public ConcurrentLinkedQueue responseQueue = new ConcurrentLinkedQueue();
	public ConcurrentLinkedQueue eventQueue = new ConcurrentLinkedQueue();
	ChatSyncState syncState = null;
	OfflineService service;	
	HandlerThread updateThread;	// 工作线程
	public Handler handler;	// 消息处理handler


	/**
	 * The thread must be started before getLooper is called, because getLooper returns null for a
	 * thread that was never started.
	 */
	public GroupSyncManager(OfflineService offlineservice) {
		this.service = offlineservice;
		updateThread = new HandlerThread("updateThread");
		updateThread.start();
		handler = new SyncHandler(this, updateThread.getLooper());
	}


	/**
	 * Rewinds to position 0 so the header is read even if the packet was read before. The first
	 * byte must be 8 or nothing happens, and the second byte picks the layout. An unknown second
	 * byte returns with no state changed.
	 */
	public static void parseSyncPacket(Packet packet) {
		packet.setPosition(0);
		int i = packet.readByte();
		if(i !=8){
			return;
		}
		int j = packet.readByte();
		switch(j){
		default:
			return;

		case 20:
			// The full sync empties the cached group list before any new timestamps are stored.
			OfflineService.appModel.groupList.clear();
			OfflineService offlineservice = OfflineService.instance;
			MyUserInfo userInfo = OfflineService.getAppModel().settingsManager.getUserInfo();
			// The longs arrive in fixed order: group, name, status, public id, setting, stranger
			// notice, friend data, category, two that are not stored, last data and last message.
			// Each readLong advances the cursor, so the unstored reads keep the later fields
			// aligned.
			long l = packet.readLong();
			Log.d("GroupSyncMission", (new StringBuilder()).append("{8,20} 群組異動時戳：").append(l).toString());
			userInfo.groupST = l;
			l = packet.readLong();
			userInfo.nameST = l;
			l = packet.readLong();
			userInfo.statusST = l;
			l = packet.readLong();
			userInfo.publicIdST = l;
			l = packet.readLong();
			userInfo.settingST = l;
			l = packet.readLong();
			userInfo.strangeNotifyST = l;
			Log.d("GroupStrangeSyncMission", (new StringBuilder()).append("{8,20} 陌生人異動時間：").append(l).toString());
			l = packet.readLong();
			userInfo.friendDataST = l;
			l = packet.readLong();
			userInfo.categoryST = l;
			l = packet.readLong();
			l = packet.readLong();
			l = packet.readLong();
			userInfo.lastDataST = l;
			l = packet.readLong();
			userInfo.lastMsgST = l;
			FriendManager frienduserlist = OfflineService.packetDispatcher;
			// After the longs come an int for the server contact id, three longs that are not
			// stored, and a char that becomes the login state.
			int k = packet.readInt();
			FriendManager.setServerContactId(k);
			l = packet.readLong();
			l = packet.readLong();
			l = packet.readLong();
			char c = packet.readChar();
			OfflineService.getAppModel().loginHandler.setState(c);
			// Once every field is read, it refreshes the dispatcher, syncs settings against the
			// new lastDataST, starts ConversationHandler and posts message 11025 to the data
			// thread, in that order.
			OfflineService.packetDispatcher.refresh();
			OfflineService.getAppModel().settingsManager.syncWithServer(userInfo.lastDataST);
			OfflineService.serviceLocator.start(ConversationHandler.class);
			Message message = MessageFactory.create(11025);
			OfflineService.appModel.postToDataThread(message);
			return;

		case 21:
			// The mask makes a byte above 127 read as 128 to 255 instead of a negative value. Each
			// listed sub-type then reads exactly one long; an unlisted one reads nothing.
			int type = packet.readByte() & 0xff;
			offlineservice = OfflineService.instance;
			userInfo = OfflineService.getAppModel().settingsManager.getUserInfo();
			switch (type) {
			case 5:
				long l1 = packet.readLong();
				Log.d("GroupStrangeSyncMission", (new StringBuilder()).append("{8,21,5} 陌生人異動時間：").append(l1).toString());
				OfflineService.contactStore.saveStrangeTime(l1);
				break;

			case 15:
				long l3 = packet.readLong();
				userInfo.lastDataST = l3;
				OfflineService.getAppModel().settingsManager.syncWithServer(l3);
				break;

			case 30:
				long l2 = packet.readLong();
				Log.d("GroupSyncMission", (new StringBuilder()).append("{8,21,30} 群組異動時戳：").append(l2).toString());
				OfflineService.contactStore.saveGroupTime(l2);
				break;

			case 7:
				long l4 = packet.readLong();
				userInfo.friendDataST = l4;
				OfflineService.packetDispatcher.fetchFriendInfo(l4);
				break;

			case 8:
				long l5 = packet.readLong();
				userInfo.categoryST = l5;
				OfflineService.packetDispatcher.loadFriendDetail(l5);
				break;

			case 16:
				long l6 = packet.readLong();
				userInfo.lastMsgST = l6;
				OfflineService.appModel.chatManager.recheckMsgSync(l6);
				break;

			case 13:
				long l7 = packet.readLong();
				break;

			// Sub-type 12 only records lastMsgST, while 16 stores the same field and also has the
			// chat manager recheck message sync with it.
			case 12:
				long l8 = packet.readLong();
				userInfo.lastMsgST = l8;
				break;
			}
			return;

		case 22:
			offlineservice = OfflineService.instance;
			userInfo = OfflineService.getAppModel().settingsManager.getUserInfo();
			// The 8,22 layout is: stranger stamp, friend data, category, last data, last message,
			// then four longs of which only the last, the group stamp, is kept. The group list is
			// not cleared here.
			long l9 = packet.readLong();
			Log.d("GroupStrangeSyncMission", (new StringBuilder()).append("{8,22} 陌生人異動時間：").append(l9).toString());
			OfflineService.contactStore.saveStrangeTime(l9);
			long l10 = packet.readLong();
			userInfo.friendDataST = l10;
			l10 = packet.readLong();
			userInfo.categoryST = l10;
			l10 = packet.readLong();
			userInfo.lastDataST = l10;
			l10 = packet.readLong();
			userInfo.lastMsgST = l10;
			l10 = packet.readLong();
			l10 = packet.readLong();
			l10 = packet.readLong();
			l10 = packet.readLong();
			Log.d("GroupSyncMission", (new StringBuilder()).append("{8,22} 群組異動時戳：").append(l10).toString());
			OfflineService.contactStore.saveGroupTime(l10);
			// The settings sync runs last, after every field has been read, using the lastDataST
			// just stored.
			OfflineService.getAppModel().settingsManager.syncWithServer(userInfo.lastDataST);
			break;
		}
	}

	/**
	 * A pushed sync notice is parsed on the update thread.
	 */
	public static void processPacket(Packet packet) {
		// Posts the packet as message 1 to the handler of OfflineService.dataService, so the
		// caller returns without waiting for parsing.
		OfflineService.dataService.handler.obtainMessage(1, packet).sendToTarget();
	}

	/**
	 * After login: the full sync, which clears the group store and takes every timestamp anew.
	 */
	public final void initRefresh() {
		requestGroupSync();
	}

	/**
	 * After the server resumed the session: only the timestamps are fetched again.
	 */
	public final void reconnect() {
		requestStrangeSync();
	}

	/**
	 * Writes only the two header bytes 8,20; the reply comes back through GroupSyncCallback into
	 * case 20 of the parser.
	 */
	public final void requestGroupSync() {
		Packet packet = new Packet();
		packet.writeByteValue(8);
		packet.writeByteValue(20);
		RequestManager2.send(packet, new GroupSyncCallback(this), 10000);
	}

	/**
	 * Same request shape with header 8,22, whose reply is parsed by case 22.
	 */
	public final void requestStrangeSync() {
		Packet packet = new Packet();
		packet.writeByteValue(8);
		packet.writeByteValue(22);
		RequestManager2.send(packet, new StrangeSyncCallback(this), 10000);
	}
}
