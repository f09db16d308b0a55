/*
 * Handles the reply to an OTP request made by TreasureGameHandler.requestOtp and reports to one of
 * the handler's three sub-handlers. The request type given at construction picks the target for
 * timeouts, cancels and failed replies: 0 is the treasure session, 1 is the outside-game manager
 * through its static broadcast, and 3 is the inside-game download manager; any other type is
 * ignored.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.TimedValueCache;
import gs.molo.moloapp.model.otp.GuidOtpManager;

import molo.appc.R;

final class OtpResponseCallback extends PacketCallback
{

    OtpResponseCallback(TreasureGameHandler treasuregamehandler, long type)
    {
        owner = treasuregamehandler;
        requestType = type;
    }

    @Override
    public final void onStatus(int i)
    {
        // Status 65535 reports the timeout string and any other status reports the cancel string;
        // for example, status 65535 with request type 1 broadcasts error_outsideGame_timeout.
        switch((int)requestType)
        {
        case 0:
            if(i == 65535)
                owner.treasureHandler.onError(R.string.error_treasureBox_timeout, "");
            else
                owner.treasureHandler.onError(R.string.error_treasureBox_cancel, "");
            break;

        case 1:
            if(i == 65535)
                GuidOtpManager.broadcastErrorCode(R.string.error_outsideGame_timeout);
            else
                GuidOtpManager.broadcastErrorCode(R.string.error_outsideGame_cancel);
            break;

        case 3:
            if(i == 65535)
                owner.insideGameHandler.onDownloadError(R.string.error_insideGame_timeout, "");
            else
                owner.insideGameHandler.onDownloadError(R.string.error_insideGame_cancel, "");
            break;

        default:
            break;
        }
    }

    @Override
    public final void onMessage(Packet packet)
    {
        packet.setPosition(1);
        // The result byte at offset 1 is read unsigned: 0 and 2 report a failed response, and 1
        // carries a key and a value.
        switch(packet.readByte() & 0xff)
        {
        case 0:
        case 2:
            switch((int)requestType)
            {
            case 0:
                owner.treasureHandler.onError(R.string.error_treasureBox_responseOTP, "");
                break;

            case 1:
                GuidOtpManager.broadcastErrorCode(R.string.error_outsideGame_ResponseOTP);
                break;

            case 3:
                owner.insideGameHandler.onDownloadError(R.string.error_insideGame_ResponseOTP, "");
                break;

            default:
                break;
            }
            break;

        case 1:
        {
            byte gameType = packet.readByte();
            String key = packet.readString();
            String value = packet.readString();
            // The pair is cached before routing. Routing follows the game type byte from the
            // packet rather than requestType, so an unknown game type still leaves the pair
            // cached.
            TimedValueCache.putValues(key, value);
            switch(gameType)
            {
            case 0:
                owner.treasureHandler.markDone();
                owner.treasureHandler.onOtpEntered(key, value);
                break;

            case 1:
                owner.outsideGameHandler.markResponded();
                owner.outsideGameHandler.onOtpSuccess(key, value);
                break;

            case 3:
                owner.insideGameHandler.setPending();
                owner.insideGameHandler.submitOtp(key, value);
                break;

            default:
                break;
            }
            break;
        }

        default:
            break;
        }
    }

    final TreasureGameHandler owner;
    final long requestType;
}
