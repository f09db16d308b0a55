/*
 * Owns the current MyUserInfo for a SelfManager, with field reads and writes on it and two senders
 * that publish the whole profile (12005) or the intro (12014). Methods that reach into userInfo
 * need it set first by resetUserInfo, setUserInfo or a restore in getUserInfo; otherwise they
 * throw NullPointerException. getMoloid returns 0 instead when no profile is loaded.
 */
package gs.molo.moloapp.model.profile;

import android.text.TextUtils;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.SelfManager;

import molo.a.util.AppConfig;

public final class UserInfoHolder {
    private MyUserInfo userInfo;
    SelfManager host;

    public UserInfoHolder(SelfManager selfManager) {
        this.host = selfManager;
    }

    public final void resetUserInfo() {
        // Starts over with an empty MyUserInfo, which gives the later setters an object to write
        // to.
        userInfo = new MyUserInfo();
    }

    public final void setPhone(int countryCode, long phoneNumber) {
        userInfo.setCountryCode(countryCode);
        userInfo.setPhoneNumber(phoneNumber);
    }

    public final void setHeadTime(long headTime) {
        userInfo.setHeadCT(headTime);
    }

    public final void setUserInfo(MyUserInfo myUserInfo) {
        // The object is kept by reference, so later setters here also change it for anyone else
        // who holds it.
        this.userInfo = myUserInfo;
    }

    public final void setPublicId(String str) {
        userInfo.publicID = str;
    }

    public final void sendUserInfo() {
        DataManager.dispatchMessage(MessageFactory.create(12005, userInfo));
    }

    public final void setQrcodeTime(long qrcodeTime) {
        userInfo.qrcodeTime = qrcodeTime;
    }

    public final void setIntro(String str) {
        userInfo.setIntro(str);
    }

    public final void sendIntro() {
        String intro = userInfo.getIntro();
        // TextUtils.isEmpty covers both null and "", so a missing intro is sent as
        // AppConfig.agreeText.
        DataManager.dispatchMessage(MessageFactory.create(12014, TextUtils.isEmpty(intro) ? AppConfig.agreeText : intro));
    }

    public final void setName(String str) {
        userInfo.setName(str);
    }

    public final MyUserInfo getUserInfo() {
        SelfManager selfManager = this.host;
        // When the profile is null, the host is asked once to restore it and the field is then
        // read again; if the restore did not set it, null is returned.
        if (selfManager != null && userInfo == null) {
            selfManager.restoreUserInfo();
        }
        return userInfo;
    }

    public final void setEmail(String str) {
        userInfo.email = str;
    }

    public final int getCountryCode() {
        return userInfo.getCountryCode();
    }

    public final void setStatus(String str) {
        userInfo.setStatus(str);
    }

    public final long getMoloid() {
        MyUserInfo myUserInfo = this.userInfo;
        if (myUserInfo == null) {
            return 0L;
        }
        return myUserInfo.getMoloid();
    }

    public final void setQrcode(String str) {
        userInfo.qrcode = str;
    }

    public final long getHeadTime() {
        return userInfo.getHeadCT();
    }

    public final long getQrcodeTime() {
        return userInfo.qrcodeTime;
    }

    public final long getLastDataTime() {
        return userInfo.lastDataCT;
    }
}
