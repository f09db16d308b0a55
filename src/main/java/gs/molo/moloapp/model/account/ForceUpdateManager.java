/*
 * Decides from version numbers whether to dispatch message 15022. checkVersion compares an app
 * version code against 65585, and checkWebVersion compares a web version string against 65573;
 * either one dispatches only while forced is false. downloadPatch reruns checkVersion with the
 * last stored code, which is 0 until checkVersion has run. It then asks a web endpoint whether the
 * switch read by isEnabled stays on.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;

public final class ForceUpdateManager {
    final String tag = "molo.NForceUpdateManager";
    LoginHandler model = null;

    private boolean forced = false;
    boolean enabled = true;
    private int versionCode;

    /**
     * 建構子
     */
    public ForceUpdateManager(final LoginHandler model) {
        this.model = model;
    }

    /**
     * 檢查版本號是否要強制更新
     */
    public final void checkVersion(int versionCode) {

        this.versionCode = versionCode;
        // The comparison is strictly greater, so 65585 itself does not dispatch but 65586 does.
        final boolean isForcedUpdated = this.versionCode > 65585;

        if (!this.forced && isForcedUpdated) {
            DataManager.dispatchMessage(MessageFactory.create(15022));
        }
    }

    /**
     * 檢查版本號是否要強制更新 (Web)
     */
    public final void checkWebVersion(String webVersion) {
        // Integer.valueOf throws NumberFormatException for a non-numeric string, so webVersion
        // must hold digits only.
        final boolean isForcedUpdated = Integer.valueOf(webVersion)
                > 65573 ? true : false;
        if (!this.forced && isForcedUpdated) {
            Log.d("debug", " 版本錯誤，強版更。 webVer: " + Integer.valueOf(webVersion)
                    + " /clientWebVer:65573");

            DataManager.dispatchMessage(MessageFactory.create(15022));

        }
    }

    /**
     * 是否開啟強制版本更新
     */
    public final synchronized void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * 取得是否開啟強制版本更新
     */
    public final synchronized boolean isForced() {
        return this.forced;
    }

    /**
     * 取得是否開啟強制版本更新開關
     */
    public final synchronized boolean isEnabled() {
        return this.enabled;
    }

    public final void downloadPatch() {
        this.checkVersion(versionCode);
        HttpRequester.request(new WebVersionListener(this), "http://appnews.chatapp.example:8080/Download/GooglePlayPatch");
    }


    public final void update(int versionCode) {
        checkVersion(versionCode);
    }
}
