/*
 * Uploads locally recorded contact changes to the server in chunks, moving from the server's
 * acknowledged contact id up to the local highest id. Each run takes the isRequestPending flag
 * shared with ContactCheckMission, sends one chunk of additions and deletions, blocks in
 * waitForResponse and stores the id returned in reply, which ContactSyncCallback fills. It queues
 * the same instance again while the server id is still behind, and dispatches progress measured
 * against the id recorded at construction.
 */
package gs.molo.moloapp.sync.contact;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.ChatMessageHandler;
import gs.molo.moloapp.sync.Mission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import molo.appc.OfflineService;
import molo.friend.FriendManager;

public final class ContactSyncMission extends Mission {
    private final String tag = "ContactSyncMission";
    private final int batchSize = 200;
    private final int chunkSize = 50;
    private final String lastSyncTimeKey = "LAST_SYNC_CONTACT_TIME";
    private FriendManager syncLock;
    Packet reply;
    ExecutorService executor;
    /**
     * Server contact id at construction. Requeues reuse the instance, so this value stays fixed
     * and anchors the progress percentage.
     */
    private final int startContactId;

    /**
     * Initializes a new task to sync the address book.
     *
     * @param syncLock the lock flag of address book synchronization
     * @param executor the executor service
     */
    public ContactSyncMission(final FriendManager syncLock, final ExecutorService executor) {
        this.executor = executor;
        this.syncLock = syncLock;
        this.startContactId = FriendManager.getServerContactId();
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void run() {
        boolean alreadyLocked = false;

        synchronized (this.syncLock) {
            if (this.syncLock.isRequestPending) {
                alreadyLocked = true;
            } else {
                this.syncLock.isRequestPending = true;
                Log.i(this.tag, "SyncContactMission lock!");
            }
        }

        if (alreadyLocked) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }

            this.executor.submit(this);
        } else {
            try {
            int serverContactId = FriendManager.getServerContactId();
            int clientContactId = OfflineService.getAppModel().friendManager.getLastContactId();
            // Progress is the share of the id span already acknowledged. Example: start 100, local
            // 300 and server 200 give 50. With an empty span the quotient has no meaning, so the
            // progress message is only sent when idSpan is positive.
            float idSpan = clientContactId - startContactId;
            int percent = (int) ((serverContactId - startContactId) / idSpan * 100f);

            if (idSpan > 0) {
                OfflineService.getAppModel().dispatchMessage(MessageFactory.createWithArg(20020, percent));
            }

            FriendManager.setSyncEnabled(true);

            if (serverContactId < clientContactId) {
                Packet req = new Packet();
                req.writeByteValue(8);
                req.writeByteValue(81);

                // At most chunkSize contacts are fetched after serverContactId. State 1 rows go
                // out as additions and state 2 rows as deletions; rows in other states are left
                // out of the request but still count toward contactIdx.
                List<BaseContact> fullChunk = OfflineService.getAppModel().friendManager.dataManager.database.getGreaterThanContactIDList(serverContactId, this.chunkSize);
                List<BaseContact> addList = new ArrayList<>();
                List<BaseContact> delList = new ArrayList<>();

                for (BaseContact contact : fullChunk) {
                    switch (contact.getState()) {
                        case 1: {
                            addList.add(contact);
                            break;
                        }
                        case 2: {
                            delList.add(contact);
                            break;
                        }
                    }
                }

                // The last contact's id tells the server how far this chunk reaches. The two
                // counts are written as shorts before the entries; additions carry country code,
                // 48-bit number and name, and deletions carry no name.
                long contactIdx = fullChunk.get(fullChunk.size() - 1).getContactID();

                req.writeInt((int) contactIdx);

                req.writeShort((short) addList.size());
                req.writeShort((short) delList.size());

                for (BaseContact contact : addList) {
                    req.writeShort(contact.getCountryCode());
                    req.writeLong48(contact.getPhoneNumber());
                    req.writeTruncatedString(contact.getName());
                }

                for (BaseContact contact : delList) {
                    req.writeShort(contact.getCountryCode());
                    req.writeLong48(contact.getPhoneNumber());
                }

                RequestManager2.send(req, new ContactSyncCallback(this));

                waitForResponse();

                // Without a reply packet, serverContactId keeps its old value, so the check below
                // queues the mission again and the same chunk is sent once more.
                if (reply != null) {
                    reply.setPosition(2);
                    serverContactId = reply.readInt();
                    FriendManager.setServerContactId(serverContactId);
                }

                OfflineService.getAppModel().friendManager.refreshFriends();
                OfflineService.instance.getUpdateManager().notifyChanged();

                // While the server is still behind, the mission runs again for the next chunk.
                // Once it has caught up, sync is switched off and the import alarm is updated if
                // the local id is above 0.
                if (serverContactId < clientContactId) {
                    this.executor.submit(this);
                } else {
                    FriendManager.setSyncEnabled(false);

                    if (clientContactId > 0) {
                        ChatMessageHandler.contractImportAlarm.update();
                    }
                }
            } else {
                FriendManager.setSyncEnabled(false);

                OfflineService.getAppModel().friendManager.refreshFriends();
                OfflineService.instance.getUpdateManager().notifyChanged();

                if (clientContactId > 0) {
                    ChatMessageHandler.contractImportAlarm.update();
                }
            }

            } finally {
            // Cleared in finally so that a failed chunk does not leave the shared flag set; a
            // requeued run that starts before this point finds the flag set and backs off.
            synchronized (this.syncLock) {
                this.syncLock.isRequestPending = false;
                Log.i(this.tag, "SyncContactMission unlock!");
            }
            }
        }
    }
}
