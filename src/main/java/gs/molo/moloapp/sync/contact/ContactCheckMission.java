/*
 * Reconciles the locally stored contact table with the contact list returned by
 * BitmapUtils.getPhoneContacts, giving each change a fresh ascending id so that ContactSyncMission
 * can push it. The FriendManager's isRequestPending flag is a lock shared with ContactSyncMission:
 * a run that finds it held sleeps 200 ms and queues itself again, and the owning run clears it in
 * finally. Local state 1 contacts missing from the list are rewritten with state 2. Listed
 * contacts that are new, or that are locally in state 2, are rewritten with state 1, and a
 * ContactSyncMission is then queued.
 */
package gs.molo.moloapp.sync.contact;

import android.util.Log;

import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.model.ChatMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.friend.FriendManager;
import molo.utils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContactCheckMission implements Runnable {
    private final String tag = "ContactCheckMission";
    private final int batchSize = 200;
    private final String lastContactIdKey = "LAST_CONTACT_ID";
    private final String syncTimeKey = "CONTACT_SYNC_TIME";
    private final String resyncVersionKey = "CONTACT_RESYNC_VERSION";
    private final int resyncVersion = 4;
    private FriendManager syncLock;
    private ExecutorService executor;

    /**
     * Instantiates a new ContactCheckMission
     *
     * @param syncLock the sync lock to pass to ContactSyncMission
     * @param executor the executor service for scheduling async tasks
     */
    public ContactCheckMission(final FriendManager syncLock, final ExecutorService executor) {
        this.syncLock = syncLock;
        this.executor = executor;
    }

    @Override
    public void run() {
        boolean alreadyLocked = false;

        synchronized (this.syncLock) {
            if (this.syncLock.isRequestPending) {
                alreadyLocked = true;
            } else {
                this.syncLock.isRequestPending = true;
                Log.i(this.tag, "ContactCheckMission lock!");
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
            // Local contacts in state 2 with an id below the server's contact id are removed from
            // the table; every other local contact is indexed by a 'countryCode_phoneNumber' key,
            // and the first contact with a given key wins.
            long lastContactId = FriendManager.getServerContactId();
            List<BaseContact> addList = new ArrayList<>();
            List<BaseContact> delList = new ArrayList<>();

            // The stored value is 0 when never set. Below 4, every listed contact is re-added as
            // new; at 4 or above, a contact already stored locally is re-added only if it is in
            // state 2. The preference is set to 4 after the list is walked, so the full re-add
            // happens only until a run gets that far.
            int resyncVersion =
                    (Integer) AppUtils.getPreference(this.resyncVersionKey, 0, Integer.class);

            List<BaseContact> localContacts =
                    OfflineService.getAppModel().friendManager.dataManager.database.getAllContactList();

            Map<String, BaseContact> localContactsLookupTable =
                    new HashMap<>();

            for (BaseContact contact : localContacts) {
                if (contact.getState() == 2 && contact.getContactID() < lastContactId) {
                    OfflineService.getAppModel().friendManager.deleteContact(contact.getCountryCode(), contact.getPhoneNumber());
                } else {
                    String key = String.format("%d_%d", contact.getCountryCode(),
                            contact.getPhoneNumber());
                    if (!localContactsLookupTable.containsKey(key)) {
                        localContactsLookupTable.put(key, contact);
                    }
                }
            }

            JSONArray serverContacts =
                    BitmapUtils.getPhoneContacts(OfflineService.instance);
            Map<String, BaseContact> serverContactsLookupTable =
                    new HashMap<>();

            for (int i = 0; i < serverContacts.length(); i++) {
                int cc;
                long tel;
                String name;

                // Entries lacking a parsable cc, tel or name are skipped, and duplicate keys keep
                // the first entry.
                try {
                    JSONObject obj = serverContacts.getJSONObject(i);
                    cc = obj.getInt("cc");
                    tel = obj.getLong("tel");
                    name = obj.getString("name");
                } catch (Exception e) {
                    continue;
                }

                try {
                    String key = String.format("%d_%d", cc, tel);
                    if (!serverContactsLookupTable.containsKey(key)) {
                        BaseContact contact = new BaseContact();
                        contact.setCountryCode(cc);
                        contact.setPhoneNumber(tel);
                        contact.setName(name);
                        serverContactsLookupTable.put(key, contact);

                        if (resyncVersion >= 4 &&
                                localContactsLookupTable.containsKey(key)) {
                            contact = localContactsLookupTable.get(key);
                            if (contact.getState() == 2) {
                                addList.add(contact);
                            }
                        } else {
                            addList.add(contact);
                        }
                    }

                } catch (Exception e) {
                }

            }

            AppUtils.setPreference(this.resyncVersionKey, 4, Integer.class);

            // Only local contacts in state 1 whose key is absent from the list become deletions.
            for (BaseContact contact : localContacts) {
                String key = String.format("%d_%d", contact.getCountryCode(),
                        contact.getPhoneNumber());

                if (!serverContactsLookupTable.containsKey(key)
                        && contact.getState() == 1) {
                    delList.add(contact);
                }
            }

            // New ids continue from the highest local id, or from the server's id when the table
            // reports 0. Example: starting at 120 with two deletions and three additions, the
            // deletions take 121 and 122 and the additions take 123 to 125.
            long currentMaxId = OfflineService.getAppModel().friendManager.getLastContactId();

            if (currentMaxId == 0) {
                currentMaxId = lastContactId;
            }

            // Each change is applied as a delete followed by a reinsert, so the row carries the
            // new state and id; deletions are numbered before additions.
            for (BaseContact contact : delList) {
                OfflineService.getAppModel().friendManager.deleteContact(contact.getCountryCode(), contact.getPhoneNumber());
                currentMaxId++;
                contact.setState((byte) 2);
                contact.setContactID(currentMaxId);
                OfflineService.getAppModel().friendManager.insertContact(new BaseContact[]{contact});
            }

            for (BaseContact contact : addList) {
                OfflineService.getAppModel().friendManager.deleteContact(contact.getCountryCode(), contact.getPhoneNumber());

                currentMaxId++;
                contact.setState((byte) 1);
                contact.setContactID(currentMaxId);
                // An addition is flagged as a friend when a friend contact exists for the same
                // number.
                if (OfflineService.getAppModel().friendManager.dataManager.database.getMyFriendContact(contact.getCountryCode(), contact.getPhoneNumber()) != null) {
                    contact.setIsFriend(true);
                }
                OfflineService.getAppModel().friendManager.insertContact(new BaseContact[]{contact});
            }

            OfflineService.getAppModel().friendManager.refreshFriends();
            OfflineService.instance.getUpdateManager().notifyChanged();

            // currentMaxId above 0 means there are ids for ContactSyncMission to push; that
            // mission is queued while the flag is still held, so if it starts before the finally
            // below, it backs off and retries.
            if (currentMaxId > 0) {
                this.executor.submit(new ContactSyncMission(this.syncLock, this.executor));
            } else {
                ChatMessageHandler.contractImportAlarm.update();
            }

            } finally {
            // Cleared in finally so that a failure during reconciliation does not leave the shared
            // flag set, with every later contact mission only backing off.
            synchronized (this.syncLock) {
                this.syncLock.isRequestPending = false;
                Log.i(this.tag, "ContactCheckMission unlock!");
            }
            }
        }
    }
}
