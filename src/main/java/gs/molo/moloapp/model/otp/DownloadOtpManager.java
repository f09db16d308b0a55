/*
 * Coordinates game APK downloads and the one-time-password step that comes before them. beginAuth
 * records the item as currentDownload, then either reuses values from TimedValueCache or asks the
 * host to request a new OTP. The cached path and submitOtp both end in finishOtp, which stores the
 * invite values on the host, restarts the host's timeout, dispatches message 16010 and clears
 * currentDownload. startDownload hands each item to the request manager with an
 * ApkDownloadListener, and changes to the shared downloads list are broadcast as message 16009.
 */
package gs.molo.moloapp.model.otp;

import android.util.Log;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.messages.TimedValueCache;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.TreasureGameHandler;
import gs.molo.moloapp.model.gamelist.GameListModel;

import molo.a.util.AppConfig;
import molo.a.util.PluginInfo;
import molo.appc.OfflineService;
import molo.main.gamelist.GamesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 遊戲APK下載，以及下載前的OTP要求。
 */
public final class DownloadOtpManager extends SessionBase {

	/**
	 * Delay passed to host.requestOtp by beginAuth.
	 */
	private long delayMillis;
	/**
	 * Raw list of PluginInfo entries, returned by getDownloads and sent in messages 16007 and
	 * 16009; addDownload skips items already contained according to equals.
	 */
	private List downloads;
	private TreasureGameHandler host;
	private GameListModel otpManager;
	GamesFragment tracker;
	PluginInfo currentDownload;
	boolean otpPending;


	public DownloadOtpManager(TreasureGameHandler h) {
		otpPending = false;
		tracker = new GamesFragment();
		host = h;
		delayMillis = 3L;
		otpManager = new GameListModel(this);
		downloads = new ArrayList();
	}

	/**
	 * The pending timeout is removed before it is posted again, so only one timeout is queued,
	 * measured from this OTP.
	 */
	private void finishOtp(String inviteCode, String inviteToken) {
		host.setInviteCode(inviteCode);
		host.setInviteToken(inviteToken);
		// 重設逾時計時
		host.otpHandler.removeCallbacks(host.timeoutTask);
		host.otpHandler.postDelayed(host.timeoutTask, host.timeoutMillis);
		DataManager
				.dispatchMessage(MessageFactory.create(16010,
						host.getCurrentUserInfo().getName(), inviteCode,
						inviteToken));
		currentDownload = null;
	}

	public final void sendDownloadList() {
		DataManager.dispatchMessage(MessageFactory.create(16007, downloads));
	}

	/**
	 * The failed item is sent together with the user's country code and phone number as strings,
	 * and then the current item is cleared.
	 */
	public final void onDownloadError(int ecode, String emsg) {
		String guid = String.valueOf(host.getUserInfo().getCountryCode());
		String otp = String.valueOf(host.getUserInfo().getPhoneNumber());
		DataManager
				.dispatchMessage(MessageFactory.create(16011, currentDownload,
						Integer.valueOf(ecode), emsg, guid, otp));
		currentDownload = null;
	}

	/**
	 * @param guId
	 * @param token
	 */
	public final void submitOtp(String guId, String token) {
		otpPending = true;
		finishOtp(guId, token);
	}

	/**
	 * @param item
	 */
	public final void onDownloadComplete(PluginInfo item) {
		// Acts only while the request manager still reports a download under the item's chat room
		// id: it cancels the download, resets the state to 0, unhides and selects the item, and
		// sends message 16009.
		if (OfflineService.requestManager.isDownloading(item.getChatRoom())) {
			OfflineService.requestManager.cancelDownload(item.getChatRoom());
			item.setHidden(false);
			item.setState(0);
			item.selected = true;
			DataManager.dispatchMessage(MessageFactory.create(16009, downloads));
		}
	}

	public final void setPending() {
		otpPending = true;
	}

	/**
	 * 指示下載
	 * @param item
	 */
	public final void startDownload(PluginInfo item) {
		item.setState(0);

		File f1 = new File(AppConfig.serverKey + item.appId + ".apk");
		// The value returned by the request manager is stored as the item's chat room and is later
		// the key for isDownloading and cancelDownload; the target path is serverKey + appId +
		// ".apk".
		item.setChatRoom(OfflineService.requestManager.startDownload(
				new ApkDownloadListener(this, item, f1), item.downloadParameter, AppConfig.serverKey + item.appId + ".apk", null
		));

		// Hidden while downloading; every listener outcome except progress makes it visible again.
		item.setHidden(true);
		notifyDownloadsChanged();
	}

	public final void clearDownloads() {
		downloads.clear();
	}

	/**
	 * @param item
	 */
	public final void beginAuth(PluginInfo item) {

		currentDownload = item;

		String[] ac = TimedValueCache.getValues();
		// Cached values skip the OTP request: index 0 becomes the invite code and index 1 the
		// token.
		if(ac != null) {
			finishOtp(ac[0], ac[1]);
			return;
		}
		otpPending = false;
		Log.e("", "跟分流要molokey&OTP");
		host.requestOtp(delayMillis);

	}

	public final List<PluginInfo> getDownloads() {
		return downloads;
	}

	/**
	 * @param item
	 */
	public final void addDownload(PluginInfo item) {
		if (!downloads.contains(item)) {
			downloads.add(item);
		}
	}

	public final void startMonitoring() {
		otpManager.requestGameList();
	}

	public final void stopMonitoring() {
		otpManager.markInstalledGames();
	}

	public final void notifyDownloadsChanged() {
		DataManager.dispatchMessage(MessageFactory.create(16009, downloads));
	}

}
