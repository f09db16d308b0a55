/*
 * Sends friend requests to the server and handles their replies. Each request sent here starts
 * with 9 and an operation byte and goes through RequestManager2 with a 10000 limit. It is paired
 * with a callback that parses the reply into shared state such as addFriendState, qrCodeState or
 * the app model. Friend-list replies come back through dispatch, which reposts itself onto the
 * HandlerThread so parsing runs on that one thread. Sync work runs as mission objects on a shared
 * ten-thread pool.
 */
package molo.friend;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.os.MethodHelper;
import gs.molo.moloapp.sync.contact.ContactSyncMission;
import gs.molo.moloapp.friendsync.FriendNotifySyncMission;
import gs.molo.moloapp.friendsync.FriendSyncMission;
import gs.molo.moloapp.sync.mission.CategoryNotifyMission;

import molo.addfriend.OtherButtonListener;
import molo.addfriend.PendingFriendInfo;
import molo.appc.OfflineService;
import molo.a.util.AppUtils;
import molo.qrcode.QRCodeState;
import molo.ser.chat.MoloUser;
import molo.ser.chat.UserRecord;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FriendManager {

	public ExecutorService executor;
	private Handler handler;
	/**
	 * Started in the constructor. handler posts onto its looper, and dispatch compares that looper
	 * with the current one to decide whether to repost.
	 */
	private HandlerThread workerThread;
	private MethodHelper methodHelper;
	private Method dispatchMethod;
	public ConcurrentHashMap friendsByKey;
	/**
	 * Holds the contacts from the last syncContacts, keyed by their key strings. syncContacts and
	 * refresh clear it, and dispatch checks it first when a response-code 3 reply names a key.
	 */
	private ConcurrentHashMap pendingByKey;
	/**
	 * flushPendingUpdates and reset lock on this map itself while reading or clearing it.
	 */
	public LinkedHashMap updatePlayerMap = new LinkedHashMap();
	public boolean isFriendListLoaded = false;
	public boolean isRequestPending = false;
	public boolean isSyncing = false;
	public OtherButtonListener addFriendState = new OtherButtonListener();
	public QRCodeState qrCodeState = new QRCodeState();
	public PendingFriendInfo pendingFriend = new PendingFriendInfo();
	OfflineService service;

	/**
	 * Returns the stored id from the preference entry that setServerContactId writes, or 0 when
	 * none has been saved.
	 */
	public static int getServerContactId() {
		return (Integer) AppUtils.getPreferenceByType(OfflineService.instance,
				"MoloApp", "SERVER_CONTACT_ID",
				Integer.valueOf(0), 2);
	}

	/**
	 * The thread must be started before getLooper is called for handler, since an unstarted
	 * HandlerThread yields a null looper.
	 */
	public FriendManager(final OfflineService service) {
		this.service = service;
		this.workerThread = new HandlerThread("FriendManager");
		this.workerThread.start();
		this.executor = this.getExecutor();

		this.handler = new Handler(workerThread.getLooper());
		this.methodHelper = new MethodHelper();
		this.pendingByKey = new ConcurrentHashMap();
		this.friendsByKey = new ConcurrentHashMap();

	}

	/**
	 * Drops every cached and pending friend state, as when all caches are cleared.
	 */
	public final void reset() {
		this.friendsByKey.clear();
		this.pendingByKey.clear();
		synchronized (this.updatePlayerMap) {
			this.updatePlayerMap.clear();
		}
		this.isFriendListLoaded = false;
		this.isRequestPending = false;
		this.isSyncing = false;
		// addFriendState and pendingFriend are replaced by new objects, so code still holding the
		// old ones no longer shares this manager's state. qrCodeState is cleared in place.
		this.addFriendState = new OtherButtonListener();
		this.qrCodeState.clear();
		this.pendingFriend = new PendingFriendInfo();
	}

	public final void startSync() {
		this.getExecutor().execute(
				new ContactSyncMission(this, this.executor));
	}

	public final ExecutorService getExecutor() {
		if (this.executor == null) {
			this.executor = Executors.newFixedThreadPool(10);
		}

		return this.executor;
	}

	public static void setServerContactId(final int serverContactId) {

		getServerContactId();
		AppUtils.putPreference(OfflineService.instance,
				"MoloApp", "SERVER_CONTACT_ID",
				Integer.valueOf(serverContactId), 2);
	}

	/**
	 * Sets the flag on the app model's friend manager, not on this instance.
	 */
	public static void setSyncEnabled(final boolean isEnabled) {
		OfflineService.getAppModel().friendManager.syncEnabled = isEnabled;
	}

	/**
	 * Request layout is 9, 5, 2, the count, then each contact's key as a truncated string and its
	 * service id as a short. For example, two contacts give a count of 2 followed by two pairs.
	 */
	public final void syncContacts(final List contacts) {
		// Cleared first so only this batch is matched when a response-code 3 reply names a key.
		this.pendingByKey.clear();
		Packet requestPacket = new Packet();
		requestPacket.writeByteValue(9);
		requestPacket.writeByteValue(5);
		requestPacket.writeByteValue(2);
		requestPacket.writeInt(contacts.size());
		Iterator contact = contacts.iterator();

		while (contact.hasNext()) {
			MoloUser contact1 = (MoloUser) contact.next();
			requestPacket.writeTruncatedString(contact1.getMoloKey());
			requestPacket.writeShort(contact1.getSerivceID());
			this.pendingByKey.put(contact1.getMoloKey(), contact1);
		}

		RequestManager2.send(requestPacket, new SyncContactsCallback(this,
				this.handler), 10000);
		contacts.clear();
	}

	public final void dispatch(final Packet packet) {
		// Off the worker looper the call reposts itself to handler through the method cached in
		// dispatchMethod and returns.
		if (this.handler.getLooper() != Looper.myLooper()) {
			if (this.dispatchMethod == null) {
				this.dispatchMethod = this.methodHelper.getMethod(this, packet);
			}

			this.methodHelper.postInvoke(this.handler, this,
					this.dispatchMethod, packet);
		} else {
			// Read from the start. Only replies headed 9, 5 are handled, with code 1 for the
			// friend list and 3 for one added friend.
			packet.setPosition(0);
			if (packet.readByte() == 9
					&& packet.readByte() == 5) {
				byte responseCode = packet.readByte();
				if (responseCode == 1) {
					// Result byte 0 restores category 0, 1 ends without changes, 2 carries the
					// server contact list, and any other value does nothing.
					switch (packet.readByte()) {
					case 0:
						OfflineService.getAppModel();
						gs.molo.moloapp.model.FriendManager.restoreCategory(0);
						break;
					case 1:
						return;
					case 2:
						// A leading string is skipped and serverContacts is emptied, so the list
						// is rebuilt only from this reply.
						packet.readString();
						OfflineService.getAppModel().serverContacts.clear();
						// Each remaining entry is a length-prefixed record read as its own Packet:
						// a skipped string, service id, order, name, key, then a flag byte.
						while (packet.getPosition() < packet.size()) {
							Packet viewRecord = new Packet(
									packet.readLengthPrefixed());
							viewRecord.readString();
							final int serviceId = viewRecord.readInt();
							final int order = viewRecord.readInt();
							final String name = viewRecord.readString();
							final String molokey = viewRecord.readString();

							MoloUser player2 = OfflineService.getAppModel().friendManager
									.findPlayerByKey(molokey);
							// A known player's data seeds the record, while an unknown key starts
							// from an empty one.
							UserRecord oldRecord = new UserRecord();
							if (player2 != null) {
								oldRecord = new UserRecord(player2);
							}

							// Flag 1 means not pending. Any other value, such as 0, marks the
							// record pending.
							oldRecord.pending = viewRecord.readByte() != 1;
							oldRecord.setSerivceID(serviceId);
							if (oldRecord.getPlayerID() == 0L) {
								oldRecord.setHeadCT(1L);
							}
							oldRecord.order = order;
							oldRecord.setName(name);
							oldRecord.setMoloKey(molokey);
							OfflineService.getAppModel().serverContacts.add(oldRecord);

							Log.e("deubg", "molokey = " + molokey);
						}

						OfflineService.getAppModel();
						OfflineService.instance.getUpdateManager().onServerContactsLoaded();
						break;
					}
				} else if (responseCode == 3) {
					String molokey = packet.readString();
					MoloUser player1 = (MoloUser) this.pendingByKey
							.get(molokey);
					gs.molo.moloapp.model.FriendManager friendManager = OfflineService.getAppModel().friendManager;
					// Looks the key up in pendingByKey from the last syncContacts or refresh,
					// then among known players; a key found in neither is ignored.
					if (player1 == null) {
						player1 = friendManager.findPlayerByKey(molokey);
					}
					if (player1 == null) {
						return;
					}
					long moloid = player1.getMoloid();
					// The id enters newFriendIds at most once, while onFriendAdded fires for every
					// such reply.
					if (!friendManager.newFriendIds.contains(moloid)) {
						friendManager.newFriendIds.add(Long.valueOf(moloid));
					}
					OfflineService.instance.getUpdateManager()
							.onFriendAdded(moloid);
				}
			}
		}
	}

	/**
	 * With nothing queued, it rechecks message sync from the user's last message time and clears
	 * the login syncing flag. Otherwise each queued user gets a FriendSyncMission with its own
	 * notify update time.
	 */
	public final void flushPendingUpdates() {
		synchronized (this.updatePlayerMap) {
			if (this.updatePlayerMap.size() == 0) {
				OfflineService.getAppModel()
						.chatManager
						.recheckMsgSync(OfflineService.getAppModel()
								.settingsManager
								.getUserInfo().lastMsgST);

				OfflineService.getAppModel().loginHandler.setSyncing(false);
			} else {
				Iterator viewRecord = this.updatePlayerMap
						.values().iterator();

				while (viewRecord.hasNext()) {
					MoloUser oldRecord = (MoloUser) viewRecord.next();
					this.getExecutor().execute(
							new FriendSyncMission(oldRecord
									.getNotifyUpdateTime(), oldRecord, this,
									this.executor));
				}
			}
		}
	}

	/**
	 * Header bytes 9, 5, 1 request the friend list; the reply goes to dispatch.
	 */
	public final void refresh() {
		// Cleared so a response-code 3 reply after refresh is matched only against known players.
		this.pendingByKey.clear();
		Packet packet = new Packet();
		packet.writeByteValue(9);
		packet.writeByteValue(5);
		packet.writeByteValue(1);
		RequestManager2.send(packet, new LoadFriendsCallback(this), 10000);
	}

	public final void loadFriendDetail(final long friendId) {
		this.getExecutor().execute(
				new CategoryNotifyMission(friendId, this.executor, this));
	}

	public final void fetchFriendInfo(final long friendId) {
		this.getExecutor().execute(
				new FriendNotifySyncMission(friendId, this.executor, this));
	}

	/**
	 * Syncs the friend data up to the given server time; the same sync as fetchFriendInfo.
	 */
	public final void syncFriends(final long friendDataTime) {
		this.fetchFriendInfo(friendDataTime);
	}

	/**
	 * Syncs the categories up to the given server time; the same sync as loadFriendDetail.
	 */
	public final void syncCategories(final long categoryTime) {
		this.loadFriendDetail(categoryTime);
	}

	public final void queryByKey(final String friendKey) {
		Packet packet = new Packet();
		packet.writeByteValue(9);
		packet.writeByteValue(5);
		packet.writeByteValue(4);
		packet.writeTruncatedString(friendKey);
		RequestManager2.send(packet, new FriendRequestCallback(this,
				this.handler), 10000);
	}

	/**
	 * Requests to one's own id are dropped and never sent. The friend must already be known to
	 * friendManager.
	 */
	public final void setFriendNickname(final long friendId,
			final String comment) {
		if (friendId != OfflineService.getAppModel().settingsManager
				.getUserInfo().getMoloid()) {
			MoloUser friend = OfflineService.getAppModel().friendManager
					.findPlayer(friendId);
			Packet packet = new Packet();
			packet.writeByteValue(9);
			packet.writeByteValue(4);
			packet.writeTruncatedString(friend.getMoloKey());
			packet.writeTruncatedString(comment);
			// The id and comment are kept in the callback so a success reply can hand them to
			// updateCustomName.
			RequestManager2.send(packet, new AddFriendCallback(this, friendId,
					comment), 10000);
		}
	}

	public final void searchByPublicId(final String publicId) {
		Packet packet = new Packet();
		packet.writeByteValue(9);
		packet.writeByteValue(5);
		packet.writeByteValue(7);
		packet.writeTruncatedString(publicId);
		RequestManager2.send(packet, new FriendDetailCallback(this,
				this.handler), 10000);
	}

	/**
	 * Request is 9, 11, the friend's key, then 1 or 0. If looking up the key throws, the packet is
	 * sent without it.
	 */
	public final void setFriendFavorite(final long favoriteFriendId,
			final boolean isFavorite) {
		Packet packet = new Packet();
		packet.writeByteValue(9);
		packet.writeByteValue(11);

		try {
			packet.writeTruncatedString(OfflineService.getAppModel().friendManager
					.findPlayer(favoriteFriendId).getMoloKey());
		} catch (Exception e) {
			;
		}

		packet.writeByteValue(isFavorite ? 1 : 0);
		RequestManager2.send(packet, new SetFavoriteCallback(this,
				this.handler), 10000);
	}
}
