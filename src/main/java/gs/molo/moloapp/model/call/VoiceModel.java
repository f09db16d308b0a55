/*
 * Drives one voice call: dialing or receiving, answering or rejecting, opening the audio relay,
 * routing audio, muting and hanging up. Work arrives as UI messages through handleMessage, as
 * type-16 server packets through handlePacket (also reached from the voice channel), and as
 * callbacks from helper objects that hold this model as owner and write its package-visible
 * fields. callState tracks the stage: 17 when idle, 18 after dialing, 13 or 14 once a group is
 * announced, 15 while talking and 16 on the busy paths. closeVoice, hangupCall and the busy
 * responses all end in unbindVoiceService, which calls resetState to return to 17. System service
 * handles are cached in static fields shared by every instance.
 */
package gs.molo.moloapp.model.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import gs.molo.moloapp.audio.VoiceCallback;
import gs.molo.moloapp.audio.VoiceRelay;
import gs.molo.moloapp.communication.Channel;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.BaseModel;
import gs.molo.moloapp.model.DataManager;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.sensor.ProximityListener;
import molo.sensor.ProximitySensor;
import molo.voice.VoiceRecorder;
import molo.voice.VoiceService;

/**
 * 語音模組
 */
public final class VoiceModel extends BaseModel {
    /**
     * Written through setState, but read directly by the helper classes and by handlePacket to
     * pick each branch.
     */
    public Integer callState;
    private ProximitySensor proximitySensor;
    VoiceService voiceService;
    /**
     * Audio relay for the live call. openVoice creates it lazily and closeVoice stops and nulls
     * it, so null means no audio is flowing.
     */
    VoiceRelay voiceSession;
    public boolean muted;
    public int voiceMode;
    private static PowerManager powerManager = null;
    private static PowerManager.WakeLock wakeLock;
    /**
     * 當次語音群組的代號
     */
    String groupId;
    /**
     * Previous call's group id, read from the "VoiceLastGroupID" preference so that an
     * announcement repeating it can be spotted.
     */
    private String lastGroupId;
    Intent intent;
    /**
     * The other party's key: the dialed target on an outgoing call, or the caller's key on an
     * incoming one; isPeer uses it.
     */
    private String peerKey;
    /**
     * Key of the user who started the call; isSelfGroup compares it with the local user's key.
     */
    String moloKey;
    String callerKey;
    public int callDirection;
    public boolean earpieceMode;
    public boolean speakerphoneOn;
    Long startTime;
    public VoiceRecorder callTime;
    public int timeoutCount;
    /**
     * Package-visible so VoiceSocketListener can check the phone's call state before playing
     * frames.
     */
    static TelephonyManager telephonyManager;
    private static AudioManager audioManager;

    Handler mainHandler;
    int countdownTicks;
    /**
     * Set when an announced group repeats the previous one. It stops closeVoice from reporting an
     * end-of-call message when no relay exists, and resetState clears it.
     */
    boolean reconnecting;
    Handler timerHandler;
    /**
     * One-second task that startTimer reschedules; every incoming voice frame restarts it.
     */
    private Runnable pollTask;
    Runnable timeoutRunnable;
    Runnable ticker;

    PhoneStateListener phoneStateListener;
    ProximityListener sensorCallback;
    private ServiceConnection serviceConnection;
    VoiceCallback voiceCallback;
    Channel socketHandler;
    private HeadsetReceiver headsetReceiver;


    public VoiceModel(DataManager dataManager) {
        super(dataManager);

        /**
         * 語音連線狀態
         */
        this.callState = 17;
        this.muted = false;
        this.voiceMode = 0;

        this.groupId = "";

        /**
         * 1 : 撥打電話
         * 2 : 有來電
         */
        this.callDirection = -1;

        /**
         * true 預設為聽筒模式
         * false 預設為非聽筒(免持)模式
         */
        this.earpieceMode = false;

        /**
         * true 免持(擴音)模式
         * false 非免持模式
         */
        this.speakerphoneOn = false;
        this.callTime = null;

        this.timeoutCount = 0;
        this.mainHandler = new Handler();
        this.countdownTicks = 0;
        this.reconnecting = false;

        // The helpers are built before registration and initAudio, because initAudio hands
        // phoneStateListener to the telephony service and the receiver registration needs
        // headsetReceiver.
        this.timerHandler = new Handler(new CallTimerHandler(this));
        this.pollTask = new PacketWaitRunnable(this);
        this.timeoutRunnable = new DialTimeoutRunnable(this);
        this.ticker = new TickerRunnable(this);
        this.phoneStateListener = new PhoneStateHandler(this);
        this.sensorCallback = new ProximityHandler(this);
        this.serviceConnection = new VoiceServiceConnection(this);
        this.voiceCallback = new VoiceEventHandler(this);
        this.socketHandler = new VoiceSocketListener(this);
        this.headsetReceiver = new HeadsetReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        OfflineService.instance.registerReceiver(this.headsetReceiver, filter);
        this.proximitySensor = new ProximitySensor(OfflineService.instance, this.sensorCallback);
        // telephonyManager is static, so only the instance whose initAudio first fills it gets its
        // phone-state listener registered.
        initAudio();
    }

    void setState(int state) {
        synchronized (this.callState) {
            this.callState = state;
        }
    }

    /**
     * Sends a 16,7 end-of-call report with group id, duration and result code, such as 5 from
     * message 3 or a 5 or 6 echoed from a 16,4 packet. With unbindOnly false the relay is closed
     * as well; with true the UI gets message 4 and only the service is released. Either way the
     * model ends in state 17.
     */
    final void hangupCall(String group, int duration, boolean unbindOnly, byte code) {
        Packet packet = new Packet();
        packet.writeByteValue(16);
        packet.writeByteValue(7);
        packet.writeTruncatedString(group);
        packet.writeInt(duration);
        packet.writeByte(code);
        RequestManager2.send(packet, new HangupCallback(this), 30000);

        if (!unbindOnly) {
            closeVoice();
        } else {
            DataManager.dispatchMessage(MessageFactory.create(4));
            unbindVoiceService();
        }
    }

    /**
     * Stores the flag, pushes it to a live relay if one exists, and announces it with message 7.
     * VoiceEventHandler also reads muted to send silent frames.
     */
    void setMuted(boolean mute) {
        this.muted = mute;
        if (this.voiceSession != null) {
            this.voiceSession.setMuted(mute);
        }
        DataManager.dispatchMessage(MessageFactory.create(7, mute));
    }

    /**
     * Puts the audio routing back to normal after a call screen comes back.
     */
    public static void resumeCall() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public static void stopEffects() {
        Log.d("debug", "停止正在運作的音效與震動");
        OfflineService.appModel.soundManager.stopAllSounds();
    }

    /**
     * Each handle is created only while null, so calling this repeatedly costs little; the audio
     * routing methods call it first for that reason.
     */
    final void initAudio() {
        if (telephonyManager == null) {
            Context applicationContext = OfflineService.instance.getApplicationContext();
            OfflineService.instance.getApplicationContext();
            telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        if (audioManager == null) {
            audioManager = (AudioManager) OfflineService.instance.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        if (powerManager == null) {
            powerManager = (PowerManager) OfflineService.instance.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        }

        if (wakeLock == null) {
            // A proximity wake lock turns the screen off while the phone is held to the ear;
            // ProximityHandler acquires and releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        }

    }

    /**
     * 初始化此Model的資料
     */
    void resetState() {
        // Returns every per-call field to idle: flags and group cleared, call clock stopped,
        // ringing stopped, wake lock released, sensor stopped, state 17 and voice mode off.
        // lastGroupId and the saved preference are kept, so a repeated group is still caught on
        // the next announcement.
        Log.e("debug", "初始化參數");
        reconnecting = false;
        muted = false;
        groupId = "";
        earpieceMode = false;
        speakerphoneOn = false;
        resetCallState();
        stopEffects();
        setWakeLockHeld(false);
        this.proximitySensor.stop();
        setState(17);
        OfflineService.connection.setVoiceMode(false);

    }

    private void closeVoice() {
        // Stops and drops the relay if there is one. Without a relay the UI is told the call ended
        // (message 1 with 4) unless reconnecting is set, which marks a repeated group being
        // rejected silently. unbindVoiceService then resets all state, and the end tone plays
        // last.
        Log.e("debug", "關閉語音");
        if (this.voiceSession != null) {
            this.voiceSession.stop();
            this.voiceSession = null;
        } else if (!this.reconnecting) {
            DataManager.dispatchMessage(MessageFactory.create(1, 4));
        }
        unbindVoiceService();
        OfflineService.appModel.soundManager.playCallEndTone();
    }

    private void openVoice() {
        // Enters the talking state 15: cancels the dial timeout, starts the frame timer, reuses or
        // creates the relay, stops ringing, tells the UI (message 1 with 3), and starts the call
        // clock with the ticker one second out.
        Log.e("debug", "啟動語音");
        stopDialTimeout();
        OfflineService.connection.setVoiceMode(true);
        startTimer();
        if (this.voiceSession == null) {
            this.voiceSession = new VoiceRelay(this.voiceCallback);
        }

        setState(15);
        stopEffects();
        DataManager.dispatchMessage(MessageFactory.create(1, 3));
        this.callTime = new VoiceRecorder();
        this.voiceMode = 0;
        this.startTime = System.currentTimeMillis();
        // Removing before posting keeps a single ticker pending even if openVoice runs twice.
        timerHandler.removeCallbacks(this.ticker);
        this.timerHandler.postDelayed(this.ticker, 1000L);

        // Both branches turn the speakerphone off; only the second also clears speakerphoneOn.
        if (earpieceMode) {
            this.routeToEarpiece();
        } else {
            this.routeToEarpieceAndClear();
        }

        this.proximitySensor.start();
    }

    void stopDialTimeout() {
        Log.e("debug", "關閉逾時偵聽");
        this.mainHandler.removeCallbacks(this.timeoutRunnable);
        this.timeoutCount = 0;
    }

    final void startTimer() {
        // Stopping first keeps a single pollTask pending and restarts countdownTicks at 0.
        this.stopTimer();
        this.mainHandler.postDelayed(this.pollTask, 1000L);
    }

    final void stopTimer() {
        this.mainHandler.removeCallbacks(this.pollTask);
        this.countdownTicks = 0;
    }

    /**
     * dial sets moloKey to the local key, and handlePacket reads it from a 16,2 packet. The local
     * key is the receiver of equals, so a null moloKey simply yields false.
     */
    final boolean isSelfGroup() {
        return OfflineService.appModel.settingsManager.getUserInfo().getMoloKey().equals(moloKey);
    }

    final void bindVoiceService() {
        Intent intent = new Intent(OfflineService.instance, VoiceService.class);
        // Binds only while no service is held; VoiceServiceConnection then stores the service, or
        // unbinds at once if the call is already idle.
        if (this.voiceService == null) {
            OfflineService.instance.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds when a service is held, then resets state in every case. voiceService is not nulled
     * here; clearVoiceService does that.
     */
    final synchronized void unbindVoiceService() {
        if (this.voiceService != null) {
            OfflineService.instance.unbindService(this.serviceConnection);
            Log.e("debug", "STOPSERVICE");
        }
        this.resetState();
    }

    public final void clearVoiceService() {
        this.voiceService = null;
    }

    /**
     * Sends a 16,3 reply carrying the current group and a code, and gives the code to
     * RespondCallback as its payload. It then acts locally: 1 reports busy (message 5) and resets;
     * 2 closes unless the state is 16; 3 opens audio unless idle; 4 closes. Any other code only
     * sends the packet.
     */
    public final void respondCall(byte code) {
        Log.e("debug", "16,3 GroupID = " + this.groupId );
        Packet packet = new Packet();
        packet.writeByteValue(16);
        packet.writeByteValue(3);
        packet.writeTruncatedString(this.groupId);
        packet.writeByte(code);
        PacketCallback callback = new RespondCallback(this);
        callback.payload = code;
        RequestManager2.send(packet, callback, 30000);

        switch (code) {
            case 1:
                Log.e("debug", "16,3通話中");
                DataManager.dispatchMessage(MessageFactory.create(5));
                unbindVoiceService();
                break;
            case 2:
                Log.e("debug", "16,3收方拒接");
                if (this.callState != 16) {
                    closeVoice();
                }
                break;
            case 3:
                Log.e("debug", "16,3同意通話");
                if (this.callState != 17) {
                    openVoice();
                }
                break;
            case 4:
                Log.e("debug", "16,3播方拒接");
                closeVoice();
                break;
        }

    }

    /**
     * message.obj must be an Object[] or null, or the cast throws. Codes with no case, such as 8,
     * 10 and 13 to 16, do nothing.
     */
    @Override
    public final void handleMessage(Message message) {
        Object[] payload = (Object[]) message.obj;
        super.handleMessage(message);

        switch (message.what) {
            case 0:
                this.dial((String) payload[0]);
                break;
            case 1:
                this.onHangupRequest();
                return;
            case 2:
                this.respondCall((Byte) payload[0]);
                return;
            case 3:
                // Ends the call using the duration from the payload and code 5.
                this.hangupCall(this.groupId, (Integer) payload[0], false, (byte) 5);
                return;
            case 4:
                this.respondCall((Byte) payload[0]);
                return;
            case 5:
                /*
                * 用此訊息判斷是否為免持或聽筒
                * payload[0]: 是否為免持模式
                * */
                boolean loudspeakerMode = (Boolean) payload[0];
                // Speaker switching is ignored while earpieceMode is set. Otherwise true turns the
                // speakerphone on and false routes audio back to the earpiece, and listeners get
                // message 6 with the chosen value.
                if (!this.earpieceMode) {
                    if (loudspeakerMode) {
                        this.initAudio();

                        if (!earpieceMode && this.audioManager != null) {
                            this.audioManager.setSpeakerphoneOn(true);
                            this.speakerphoneOn = true;
                        }
                    } else {
                        this.routeToEarpieceAndClear();
                    }

                    DataManager.dispatchMessage(MessageFactory.create(6, loudspeakerMode));
                    return;
                }
                break;
            case 6:
                this.setWakeLockHeld((Boolean) payload[0]);
                return;
            case 7:
                this.setMuted((Boolean) payload[0]);
                return;
            case 9:
                this.callDirection = (Integer) payload[0];
                return;
            case 11:
                stopEffects();
                return;
            case 12:
                this.resetState();
                return;
            case 17:
                this.initAudio();

                if (this.audioManager != null) {
                    this.audioManager.setMode(AudioManager.MODE_NORMAL);
                    this.speakerphoneOn = false;
                }
                return;
            case 18:
                this.unbindVoiceService();
                break;
            case 19:
                // Keeps the intent that VoiceServiceConnection passes to showCallNotification. The
                // service is bound only when another user started the call; for the local user's
                // own group the case falls into default.
                this.intent = (Intent) payload[0];
                if (!this.isSelfGroup()) {
                    this.bindVoiceService();
                    return;
                }
            default:
                break;
        }
    }

    /**
     * Reads from the start: a type byte, where only 16 is handled, then a sub-type: 2 announces a
     * voice group, 4 carries the other side's answer, and 10 signals a timeout. Other types and
     * sub-types are ignored.
     */
    public final void handlePacket(Packet inboundPacket) {
        inboundPacket.setPosition(0);
        short type = inboundPacket.readByte();
        if (type == 16) {
            byte subType = inboundPacket.readByte();
            if (subType == 2) {

                // Read before this branch saves the new group id at its end, so it still holds the
                // previous call's group.
                this.lastGroupId = (String) AppUtils.getPreference("VoiceLastGroupID", "", String.class);

                // A 16,2 packet carries, in order, the group id, the originator's key and the
                // caller's key.
                this.groupId = inboundPacket.readString();
                this.moloKey = inboundPacket.readString();
                this.callerKey = inboundPacket.readString();
                this.peerKey = this.callerKey;

                // A repeat of the last group while idle is rejected without ringing. Example:
                // saved "g1", announced "g1", state 17, another user's group. reconnecting is set
                // and respondCall(2) closes the call; with no relay and reconnecting true, no end
                // message is sent, and resetState clears reconnecting again.
                if (this.groupId.equals(this.lastGroupId) && this.callState == 17) {
                    Log.e("debug", "與上次groupID相同");
                    this.reconnecting = true;
                    if (!this.isSelfGroup()) {
                        this.respondCall((byte) 2);
                        return;
                    }
                    this.respondCall((byte) 4);
                    return;
                }

                // While a phone call is in progress, the app answers busy (1) and plays the end
                // tone instead of ringing.
                if (!OfflineService.appModel.callStateMonitor.isInCall()) {
                    // When idle, another user's group rings as incoming (direction 2, state 14),
                    // and the local user's own group becomes the outgoing call (direction 1, state
                    // 13). In state 18 the busy path runs instead: state 16 and a busy reply.
                    if (this.callState == 17) {
                        int nextState;
                        if (!this.isSelfGroup()) {
                            Log.e("debug", "16,2有來電");
                            this.callDirection = 2;
                            nextState = 14;
                        } else {
                            this.callDirection = 1;
                            nextState = 13;
                        }

                        this.setState(nextState);
                    } else if (this.callState == 18) {
                        Log.e("debug", "16,2 STATE_NORMAL");
                        this.setState(16);
                        this.respondCall((byte) 1);
                    }

                    // Without a connected voice channel, socketHandler is registered; with one,
                    // the 1,3 join request goes out right away.
                    if (this.callState != 18) {
                        if (!this.socketHandler.isConnected()) {
                            OfflineService.connection.register(this.socketHandler);
                        } else {
                            this.sendRequest(this.groupId, this.callerKey);
                        }
                    }
                } else {
                    this.respondCall((byte) 1);
                    OfflineService.appModel.soundManager.playCallEndTone();
                }

                // Saved on every announcement that reaches this point, so the next 16,2 can detect
                // a repeat.
                AppUtils.setPreference("VoiceLastGroupID", this.groupId, String.class);
                return;
            }

            // A 16,4 packet carries, in order, the group id, the caller's key, a result code byte
            // and a duration int.
            if (subType == 4) {
                this.groupId = inboundPacket.readString();
                this.callerKey = inboundPacket.readString();
                byte code = inboundPacket.readByte();
                int duration = inboundPacket.readInt();
                Log.e("debug", "16,4");

                // Code 3 opens audio unless idle. Codes 5 and 6 echo a 16,7 report with the
                // received duration, and code 6 first sets state 16. Codes outside 1 to 6 change
                // nothing.
                switch (code) {
                    case 1:
                        Log.e("debug", "收方通話中");
                        DataManager.dispatchMessage(MessageFactory.create(5));
                        this.unbindVoiceService();
                        break;
                    case 2:
                        Log.e("debug", "收方拒接");
                        closeVoice();
                        return;
                    case 3:
                        Log.e("debug", "收方接聽");
                        if (this.callState != 17) {
                            this.openVoice();
                            return;
                        }
                        break;
                    case 4:
                        Log.e("debug", "播方掛斷");
                        closeVoice();
                        return;
                    case 5:
                        Log.e("debug", "結束通話");
                        hangupCall(this.groupId, duration, false, code);
                        return;
                    case 6:
                        Log.e("debug", "對方電信通話中");
                        this.setState(16);
                        hangupCall(this.groupId, duration, false, code);
                        break;
                }
                return;
            }

            // Only the group id is read; message 3 is dispatched unless the state is 16.
            if (subType == 10) {
                this.groupId = inboundPacket.readString();
                Log.e("debug", "TIMEOUT GroupID = " + groupId);
                if (this.callState != 16) {
                    DataManager.dispatchMessage(MessageFactory.create(3));
                }
            }
        }
    }

    /**
     * Sets up an outgoing call in which the local user is both originator and caller and the
     * target is the peer. When offline, the UI gets message 4 and callState stays as it was; when
     * online, the state becomes 18 and a 16,1 request naming the target is sent.
     */
    public final void dial(String targetKey) {
        OfflineService.connection.setVoiceMode(true);
        this.peerKey = targetKey;
        this.moloKey = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
        this.callerKey = this.moloKey;
        this.lastGroupId = (String) AppUtils.getPreference("VoiceLastGroupID", "", String.class);
        this.callDirection = 1;
        if (!OfflineService.connection.isOnline()) {
            DataManager.dispatchMessage(MessageFactory.create(4));
            Log.e("debug", "無連線或未掛斷狀態不能撥號");
            return;
        }
        this.setState(18);
        Packet packet = new Packet();
        packet.writeByteValue(16);
        packet.writeByteValue(1);
        packet.writeTruncatedString(targetKey);
        RequestManager2.send(packet, new VoiceRequestCallback(this), 30000);

    }

    /**
     * Sends the join request over the voice channel itself, with no timeout argument, and lets
     * GroupJoinHandler handle the reply; VoiceSocketListener.onClosed calls it again to rejoin.
     */
    public final void sendRequest(String groupId, String callerKey) {
        Packet packet = new Packet();
        packet.writeByteValue(1);
        packet.writeByteValue(3);
        packet.writeTruncatedString(groupId);
        packet.writeTruncatedString(callerKey);
        RequestManager2.send(this.socketHandler, packet, new GroupJoinHandler(this));
    }

    /**
     * Acquires only when the lock is not held and releases only when it is, so repeating the same
     * value has no effect. Turning off reference counting before release lets one release free the
     * lock fully.
     */
    public final void setWakeLockHeld(boolean shouldHold) {
        this.initAudio();

        if (shouldHold) {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
                return;
            }
        } else if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
    }

    /**
     * Stops the call clock: voiceMode becomes 1, the ticker is removed and callTime is dropped;
     * openVoice sets voiceMode back to 0.
     */
    public final void resetCallState() {
        this.voiceMode = 1;
        this.timerHandler.removeCallbacks(this.ticker);
        this.callTime = null;
    }

    /**
     * Example: local user A dials B, so moloKey is A and isPeer("B") compares with peerKey "B",
     * giving true. When B calls A, moloKey is B, and the comparison is made against it.
     */
    public final boolean isPeer(String moloKey) {
        if (this.isSelfGroup()) {
            return peerKey.equals(moloKey);
        }
        return this.moloKey.equals(moloKey);
    }

    /**
     * Local audio is closed before the 16,5 request is sent, so the call ends on this device even
     * if that request fails.
     */
    public final void onHangupRequest() {
        closeVoice();

        Packet packet = new Packet();
        packet.writeByteValue(16);
        packet.writeByteValue(5);
        RequestManager2.send(packet, new CallHangupHandler(this), 30000);
    }

    /**
     * Turns the speakerphone off but leaves speakerphoneOn unchanged, unlike
     * routeToEarpieceAndClear.
     */
    public final void routeToEarpiece() {
        this.initAudio();

        if (this.audioManager != null) {
            this.audioManager.setSpeakerphoneOn(false);
        }
    }

    public final void routeToEarpieceAndClear() {
        this.initAudio();

        if (this.audioManager != null) {
            this.audioManager.setSpeakerphoneOn(false);
            this.speakerphoneOn = false;
        }
    }


    public final void process(Packet inboundPacket) {
        handlePacket(inboundPacket);
    }
}
