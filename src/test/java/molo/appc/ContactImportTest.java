/*
 * Tests the phone book import: PhoneBook serves rows from a static cursor under the contacts
 * authority, and memberInThePhoneBook registers Ann and a peer Bob whose number is in it. The
 * import is started either by posting data-thread messages (20014 with the switch value, 20013,
 * 20017) or by the main screen's prompt, and each test then waits until Bob becomes a real friend.
 * Alarms are checked through Robolectric's ShadowAlarmManager, where getNextScheduledAlarm takes
 * the alarm off and peekNextScheduledAlarm only looks. The last test runs the contact, friend and
 * category sync missions on their own threads with counting executors to check that each queues
 * itself once.
 */
package molo.appc;

import static molo.appc.TestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.friendsync.FriendNotifySyncMission;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.sync.Mission;
import gs.molo.moloapp.sync.contact.ContactSyncMission;
import gs.molo.moloapp.sync.mission.CategoryNotifyMission;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import molo.a.util.AppUtils;
import molo.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact import: with adding friends from the phone book on, the import alarm goes off every
 * 12 hours; the phone book goes to the server (8,81), which makes its members friends.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactImportTest {
    /** The phone's phone book: one row a number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so rows the tests add are seen by the provider instance Robolectric creates;
         * columns are the display name and the number (data1).
         */
        static final MatrixCursor rows = new MatrixCursor(new String[] {"display_name", "data1"});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query gets its own copy, so the caller can move or close its cursor without
            // touching the shared rows.
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
                copy.addRow(new Object[] {rows.getString(0), rows.getString(1)});
            }
            return copy;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other operations do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    static ShadowAlarmManager alarms() {
        // The shadow of the application's AlarmManager, looked up again on each call.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** A phone book with a new member in it, and the app's user; the member's peer. */
    static TestUsers.Peer memberInThePhoneBook() throws Exception {
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries reach
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        TestUsers.register("Ann");
        TestUsers.Peer bob = TestUsers.peer("Bob");
        // The number is "+", the test country code, then Bob's phone, so the server can match it
        // to Bob's account.
        PhoneBook.rows.addRow(new Object[] {"Bob", "+" + TestUsers.COUNTRY_CODE + bob.user.phone});
        return bob;
    }

    static void waitForFriend(TestUsers.Peer peer) throws Exception {
        FriendManager friends = OfflineService.getAppModel().friendManager;
        // findPlayer must find Bob before isRealFriend is asked about the player it returns.
        waitFor("a friend", () -> friends.findPlayer(peer.user.moloid) != null && friends.isRealFriend(friends.findPlayer(peer.user.moloid)));
    }

    @Test
    public void importAlarmSendsThePhoneBookWhoseMembersBecomeFriends() throws Exception {
        TestUsers.Peer bob = memberInThePhoneBook();
        // adding friends from the phone book switched on, then the friend settings opened
        OfflineService.appModel.postToDataThread(MessageFactory.create(20014, true));
        // The switch is bit 0 of the byte preference SETTINGGROUP_FRIEND, read again on each poll
        // until the data thread has saved it.
        waitFor("the switch on", () -> AppUtils.getBit((Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class), 0));
        OfflineService.appModel.postToDataThread(MessageFactory.create(20013));
        waitFor("the alarm", () -> alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm must fire 12 hours from now, 43,200,000 ms, within one minute's slack for the
        // time the test took.
        assertEquals(12 * 3600 * 1000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60000L);

        // Firing the alarm's intent runs the import; getNextScheduledAlarm has already taken this
        // alarm off, so the later peek only passes if the import schedules a new one.
        alarm.operation.send();
        waitForFriend(bob);
        waitFor("the next alarm", () -> alarms().peekNextScheduledAlarm() != null);
    }

    /** Switched off after an import at once, the import alarm is cancelled. */
    @Test
    public void switchingTheImportOffAfterAnImportCancelsTheAlarm() throws Exception {
        memberInThePhoneBook();
        OfflineService.appModel.postToDataThread(MessageFactory.create(20014, true));
        waitFor("the switch on", () -> AppUtils.getBit((Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class), 0));
        OfflineService.appModel.postToDataThread(MessageFactory.create(20013));
        waitFor("the alarm", () -> alarms().peekNextScheduledAlarm() != null);
        // the friend settings' import at once, then the switch off
        OfflineService.appModel.postToDataThread(MessageFactory.create(20017, false));
        OfflineService.appModel.postToDataThread(MessageFactory.create(20014, false));
        // The import at once is posted before the switch goes off; the wait makes sure the bit is
        // cleared before the settings message asks for the alarm to be dropped.
        waitFor("the switch off", () -> !AppUtils.getBit((Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class), 0));
        OfflineService.appModel.postToDataThread(MessageFactory.create(20013));
        waitFor("the alarm cancelled", () -> alarms().peekNextScheduledAlarm() == null);
    }

    @Test
    public void mainScreensImportPromptSendsThePhoneBookOnceWithoutAnAlarm() throws Exception {
        TestUsers.Peer bob = memberInThePhoneBook();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the prompt", () -> TestUsers.dialogTexts().contains(main.getString(R.string.hint_importContract)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
        assertEquals(main.getString(R.string.contactperson_Importing), ShadowToast.getTextOfLatestToast());
        waitForFriend(bob);
        // The prompt imports once without scheduling any alarm.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /** A number too long for the sync, written before a member's, leaves the member in the sent phone book. */
    @Test
    public void aNumberTooLongToSendLeavesTheNextInThePhoneBook() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Added before memberInThePhoneBook adds Bob, so the too-long number comes first in the
        // cursor and Bob's row follows it.
        PhoneBook.rows.addRow(new Object[] {"Office", "0912 345 678 ext. 99999999999"});
        TestUsers.Peer bob = memberInThePhoneBook();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the prompt", () -> TestUsers.dialogTexts().contains(main.getString(R.string.hint_importContract)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
        waitForFriend(bob);
    }

    /** An executor that only counts the missions handed to it. */
    static class Queue extends AbstractExecutorService {
        /**
         * Atomic, since the missions call execute on their own threads while the test thread reads
         * the count.
         */
        final AtomicInteger queued = new AtomicInteger();

        @Override
        public void execute(Runnable mission) {
            // The mission is counted and dropped, so a mission that queues itself never runs a
            // second time.
            queued.incrementAndGet();
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return null;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }

    /** The contact, friend and category syncs whose request gets a status instead of a reply queue themselves once. */
    @Test
    public void aSyncAnsweredWithAStatusQueuesItselfOnce() throws Exception {
        TestUsers.Peer bob = memberInThePhoneBook();
        OfflineService.appModel.postToDataThread(MessageFactory.create(20017, false));
        waitForFriend(bob);
        // The dispatcher's sync flags must all be clear before the missions run, or they could
        // overlap the import just awaited.
        molo.friend.FriendManager sync = OfflineService.packetDispatcher;
        waitFor("the syncs done", () -> !sync.isFriendListLoaded && !sync.isSyncing && !sync.isRequestPending);
        // the contacts are sent again from the start
        molo.friend.FriendManager.setServerContactId(0);
        // no request goes out, so each ends with a status (65535) when its time is up
        RequestManager2.setFastSend(false);
        // One Queue for each mission, so each count belongs to a single mission.
        Queue[] queues = {new Queue(), new Queue(), new Queue()};
        Mission[] missions = {new ContactSyncMission(sync, queues[0]),
                new FriendNotifySyncMission(Long.MAX_VALUE, queues[1], sync),
                new CategoryNotifyMission(Long.MAX_VALUE, queues[2], sync)};
        Thread[] runs = new Thread[3];
        // Each mission runs on its own thread, and the test waits until all three threads have
        // ended.
        for (int i = 0; i < 3; i++) {
            (runs[i] = new Thread(missions[i])).start();
        }
        waitFor("the statuses", () -> !runs[0].isAlive() && !runs[1].isAlive() && !runs[2].isAlive());
        // Fast sending is switched back on before the asserts, so a failing count does not leave
        // it off.
        RequestManager2.setFastSend(true);
        for (Queue queue : queues) {
            // Exactly one: a mission that did not queue itself or queued twice fails here.
            assertEquals(1, queue.queued.get());
        }
    }
}
