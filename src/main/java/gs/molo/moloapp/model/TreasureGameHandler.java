/*
 * Coordinates the treasure box and in-game OTP flows. It owns three sub-handlers (an
 * OtpLoginSession, a DownloadOtpManager and a GuidOtpManager), routes messages with codes in the
 * 16001–16013 range to them, and sends OTP requests. OtpResponseCallback hands the replies back to
 * the same sub-handlers through the package-private fields. User info comes from the DataManager's
 * settings manager.
 */
package gs.molo.moloapp.model;

import android.os.Handler;
import android.os.Message;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.otp.DownloadOtpManager;
import gs.molo.moloapp.model.otp.GuidOtpManager;
import gs.molo.moloapp.model.otp.OtpLoginSession;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.PacketSender;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.a.util.PluginInfo;
import molo.appc.OfflineService;

public final class TreasureGameHandler extends BaseModel
{

    private String inviteCode;
    private String inviteToken;
    public boolean isWaiting;
    public int timeoutMillis;
    OtpLoginSession treasureHandler;
    DownloadOtpManager insideGameHandler;
    GuidOtpManager outsideGameHandler;
    public Handler mainHandler;
    public Handler otpHandler;
    public Runnable timeoutTask;

    public TreasureGameHandler(DataManager datamanager)
    {
        super(datamanager);
        isWaiting = false;
        // 0x493e0 equals 300000.
        timeoutMillis = 0x493e0;
        treasureHandler = new OtpLoginSession(this);
        insideGameHandler = new DownloadOtpManager(this);
        outsideGameHandler = new GuidOtpManager(this);
        // Both handlers bind to the constructing thread's Looper, so the constructor must run on a
        // thread that has one.
        mainHandler = new Handler();
        otpHandler = new Handler();
        // The timeout Runnable is an ImageLoadCallback that holds this handler.
        timeoutTask = new ImageLoadCallback(this);
    }

    public final MyUserInfo getUserInfo()
    {
        return dataManager.settingsManager.getUserInfo();
    }

    public final void setInviteCode(String code)
    {
        inviteCode = code;
    }

    public final MyUserInfo getCurrentUserInfo()
    {
        return dataManager.settingsManager.getUserInfo();
    }

    public final void cancelOutsideGame()
    {
        outsideGameHandler.requestToken();
    }

    public final void setInviteToken(String token)
    {
        inviteToken = token;
    }

    public final void updateOutsideGame(String s, String s1, String s2)
    {
        outsideGameHandler.start(s, s1, s2);
    }

    @Override
    public final void handleMessage(Message message)
    {
        Object args[] = (Object[])message.obj;
        switch(message.what)
        {
        default:
            break;

        case 16001: 
            treasureHandler.retry();
            break;

        case 16002: 
            // Clearing redirectUrl first makes the retry run without the stored redirect, unlike
            // 16001.
            treasureHandler.redirectUrl = null;
            treasureHandler.retry();
            break;

        case 16004: 
        {
            PluginInfo plugininfo = (PluginInfo)args[0];
            Object forwardArgs[] = new Object[2];
            forwardArgs[0] = plugininfo;
            // Resolves the plugin's chat room and forwards the same code with both values through
            // the service.
            forwardArgs[1] = OfflineService.requestManager.findChatRoom(plugininfo.getChatRoom());
            DataManager.dispatchMessage(MessageFactory.create(16004, forwardArgs));
            break;
        }

        case 16005: 
            insideGameHandler.onDownloadComplete((PluginInfo)args[0]);
            break;

        case 16006: 
            insideGameHandler.startMonitoring();
            break;

        case 16008: 
            insideGameHandler.startDownload((PluginInfo)args[0]);
            break;

        case 16010: 
            insideGameHandler.beginAuth((PluginInfo)args[0]);
            break;

        case 16013: 
            insideGameHandler.stopMonitoring();
            break;
        }
    }

    public final void requestOtp(long requestType)
    {
        Packet packet = new Packet();
        // Packet layout: command byte 13, an encoded long 0, then the request type as one byte, so
        // only the type's low 8 bits are sent.
        packet.writeByteValue(13);
        packet.writeLongEncoded(0L);
        packet.writeByte((byte)(int)requestType);
        PacketCallback packetcallback = new OtpResponseCallback(this, requestType);
        // The callback carries the send time as its payload, and 10000 is passed to the sender
        // along with it.
        packetcallback.payload = System.currentTimeMillis();
        PacketSender.send(packet, packetcallback, 10000);
    }
}
