/*
 * Schedules a contact import through a static AlarmManager alarm and sends the friend flag byte
 * (SETTINGGROUP_FRIEND) to the server one bit at a time. The alarm fields are static and shared by
 * every instance. recordSyncTime treats a non-null alarmManager as "scheduled", and cancelAlarm
 * and runContactCheck(false) both clear it. The flag setters change one bit of the stored byte and
 * send it, leaving the preference update to FriendFlagCallback when the server answers.
 */
package gs.molo.moloapp.model.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.ChatMessageHandler;

import java.util.Calendar;

import molo.a.util.AppUtils;
import molo.appc.ContractImportReceiver;
import molo.appc.OfflineService;
import molo.friend.FriendManager;
import gs.molo.moloapp.sync.contact.ContactCheckMission;

public final class ContractImportAlarm {
    private static PendingIntent pendingIntent;
    private static AlarmManager alarmManager;
    ChatMessageHandler model;

    public ContractImportAlarm(ChatMessageHandler chatMessageHandler) {
        this.model = null;
        this.model = chatMessageHandler;
    }

    private void sendFlag(boolean enabled, int mode) {
        // Builds the new byte from the stored one with bit mode set to enabled; the preference
        // itself is not written here, so a failed request leaves it as it was.
        byte bit = AppUtils.setBit(((Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class)).byteValue(), enabled, mode);
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(7);
        packet.writeByte(bit);
        // The callback keeps mode and enabled so it can pick the reply message and store the byte
        // the server returns.
        RequestManager2.send(packet, new FriendFlagCallback(this, mode, enabled), 1000);
    }

    public static void scheduleAlarm() {
        Calendar calendar = Calendar.getInstance();
        // Field 13 is Calendar.SECOND, so the alarm fires 43200 seconds, which is 12 hours, from
        // now.
        calendar.add(13, 43200);
        long triggerTime = calendar.getTimeInMillis();
        System.out.println("我接收到要直接執行匯入通訊錄動作" + triggerTime);
        Intent intent = new Intent(OfflineService.instance, ContractImportReceiver.class);
        intent.putExtra("msg", "play_hskay");
        // 268435456 is PendingIntent.FLAG_CANCEL_CURRENT, so a matching earlier PendingIntent is
        // cancelled and a new one is built.
        pendingIntent = PendingIntent.getBroadcast(OfflineService.instance, 1, intent, 268435456);
        // cancelAlarm finds pendingIntent already set, cancels it and nulls alarmManager, which is
        // why the manager is fetched again below.
        cancelAlarm();
        try {
            alarmManager = (AlarmManager) OfflineService.instance.getSystemService("alarm");
            if (alarmManager != null) {
                // Type 0 is RTC_WAKEUP: the trigger is a wall-clock time that can wake the device,
                // and set arms it for one firing.
                alarmManager.set(0, triggerTime, pendingIntent);
            }
        } catch (Exception e) {
            Log.e("debug", "AlarmManager set null");
        }
    }

    public static void cancelAlarm() {
        try {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) OfflineService.instance.getSystemService("alarm");
            }
            // Builds a PendingIntent with the same receiver and request code 1 as scheduleAlarm,
            // so the cancel matches an alarm set through it.
            if (pendingIntent == null) {
                Intent intent = new Intent(OfflineService.instance, ContractImportReceiver.class);
                intent.putExtra("msg", "play_hskay");
                pendingIntent = PendingIntent.getBroadcast(OfflineService.instance, 1, intent, 0);
            }
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
                // A null field marks the alarm as off for recordSyncTime and loadAlarmState's
                // later calls.
                alarmManager = null;
            }
        } catch (Exception e) {
            Log.e("debug", "AlarmManager cancel null");
        }
    }

    public static void runContactCheck(boolean keepAlarm) {
        try {
            if (OfflineService.packetDispatcher != null) {
                FriendManager friendManager = OfflineService.packetDispatcher;
                friendManager.getExecutor().execute(new ContactCheckMission(friendManager, friendManager.executor));
            }
            if (!keepAlarm) {
                // Only the reference is dropped; a system alarm already set stays armed, but
                // recordSyncTime will now report no alarm.
                alarmManager = null;
            }
        } catch (Exception e) {
            Log.e("debug", e.getMessage());
        }
    }

    public static void recordSyncTime() {
        long currentTimeMillis = System.currentTimeMillis();
        AppUtils.setPreference("CONTRACTS_LAST_SYNC_TIME", Long.valueOf(currentTimeMillis), Long.class);
        boolean unscheduled = true;
        if (alarmManager != null) {
            unscheduled = false;
        }
        // Message 20018 carries the sync time and true when no alarm reference is held.
        DataManager.dispatchMessage(MessageFactory.create(20018, Long.valueOf(currentTimeMillis), Boolean.valueOf(unscheduled)));
    }

    public final void loadAlarmState() {
        // In this method bit 0 of the friend byte decides whether the alarm is armed or cancelled,
        // while bit 1 is only reported.
        byte preference = (byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class);
        boolean bit = AppUtils.getBit(preference, 0);
        if (bit) {
            scheduleAlarm();
        } else {
            cancelAlarm();
        }
        boolean bit2 = AppUtils.getBit(preference, 1);
        String str = model.dataManager.friendManager.countClassFriends() + "";
        String str2 = model.dataManager.friendManager.getBlockList().size() + "";
        // The value is 0 when no sync has been recorded yet.
        long longValue = ((Long) AppUtils.getPreference("CONTRACTS_LAST_SYNC_TIME", 0L, Long.class)).longValue();
        DataManager.dispatchMessage(MessageFactory.create(20013, Boolean.valueOf(bit), Boolean.valueOf(bit2), str, str2, Long.valueOf(longValue)));
    }

    public final void setImportEnabled(boolean enabled) {
        // Changes bit 2 of the friend byte; the callback answers with 12016 on success and 12017
        // on failure.
        sendFlag(enabled, 2);
    }

    public final void sendImportStatus() {
        DataManager.dispatchMessage(MessageFactory.create(20021, Boolean.valueOf(model.dataManager.friendManager.syncEnabled)));
    }

    public final void setVisibleFlag(boolean enabled) {
        // Changes bit 0; the callback answers with 20014 on success and 20016 on failure.
        sendFlag(enabled, 0);
    }

    public final void setSoundFlag(boolean enabled) {
        // Changes bit 1; the callback answers with 20015 on success and 20016 on failure.
        sendFlag(enabled, 1);
    }

    /**
     * Message 20017, the import that the friend settings and the main screen's prompt start: the
     * phone book is checked at once; false forgets the alarm, as a single import does.
     */
    public static void setAlarmFlag(boolean keepAlarm) {
        runContactCheck(keepAlarm);
    }

    // ContractImportReceiver runs these when the alarm goes off: the next alarm and an import at
    // once in interval mode, otherwise a single import that forgets the alarm.
    public static void scheduleNext(boolean keepAlarm) {
        // Each call replaces any pending alarm with a new one 12 hours out.
        scheduleAlarm();
    }

    public static void importNow() {
        // Runs the contact check and keeps the alarm reference, so recordSyncTime still reports an
        // alarm.
        runContactCheck(true);
    }

    public static void schedule() {
        // Runs the contact check and drops the alarm reference, so the next recordSyncTime reports
        // no alarm.
        runContactCheck(false);
    }

    /**
     * A contact import has finished: its time is recorded and reported.
     */
    public final void update() {
        recordSyncTime();
    }

    /**
     * Whether others may find the user by public ID (bit 2 of the friend flags, as message 12016).
     */
    public final void setPublicIdShown(boolean shown) {
        setImportEnabled(shown);
    }
}
