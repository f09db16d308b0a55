package gs.molo.moloapp.data;

import molo.ser.chat.MoloUser;

/**
 * The signed-in user, saved as JSON in the preferences: the device ids the login sends, email,
 * public ID, QR code and molo points, and the server's change times (ST) and the times synced
 * up to (CT) of each kind of data.
 */
public class MyUserInfo extends MoloUser {
    public String APPID;
    public String SIMID;
    public String email;
    /**
     * The only field with a start value: an empty string, where the other strings start as null.
     */
    public String publicID = "";
    public String qrcode;
    public long qrcodeTime;
    public long moloPoint;

    public long groupST;
    public long publicIdST;
    public long settingST;
    public long strangeNotifyST;
    public long friendDataST;
    public long friendDataCT;
    public long categoryST;
    public long categoryCT;
    public long lastDataST;
    public long lastDataCT;
    public long lastMsgST;
}
