/*
 * Callback for one APK download started by DownloadOtpManager.startDownload. Each outcome updates
 * the shared PluginInfo and then calls the owner's notifyDownloadsChanged, so listeners receive
 * the refreshed download list. Errors and cancellation delete the partial file and unhide the
 * item. Progress is forwarded only when the stored state changes. Success marks the item loaded
 * and opens the system package installer on the downloaded file.
 */
package gs.molo.moloapp.model.otp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.a.util.AppConfig;
import molo.a.util.PluginInfo;
import molo.appc.OfflineService;
import molo.appc.R;

import java.io.File;

final class ApkDownloadListener extends HttpCallback {

	 final DownloadOtpManager owner;
	 final PluginInfo item;
	 final File apkFile;

	ApkDownloadListener(DownloadOtpManager otpman, PluginInfo item, File apkFile) {
	
		owner = otpman;
		this.item = item;
		this.apkFile = apkFile;
	}

	@Override
	public final void onError(int errorCode) {
		super.onError(errorCode);

			// The partial file is removed for every error code, including codes that the switch
			// below ignores.
			if(apkFile.exists()){
				apkFile.delete();
			}

		// Only codes 33 to 36 dispatch message 16012, with the code as its single argument; any
		// other code sends no message but still unhides the item.
		switch (errorCode) {
			case 33:
				Object[] arg33 = {33};
				DataManager
						.dispatchMessage(MessageFactory.create(
								16012, arg33));
				break;
			case 34:
				Object[] arg34 = {34};
				DataManager
						.dispatchMessage(MessageFactory.create(
								16012, arg34));
				break;
			case 35:
				Object[] arg35 = {35};
				DataManager
						.dispatchMessage(MessageFactory.create(
								16012, arg35));
				break;
			case 36:
				Object[] arg36 = {36};
				DataManager
						.dispatchMessage(MessageFactory.create(
								16012, arg36));
				break;
		}
		item.setHidden(false);
		owner.notifyDownloadsChanged();
	}

	@Override
	public final void onSuccess(String url) {
		super.onSuccess(url);
		item.setHidden(false);
		item.loaded = true;
		owner.notifyDownloadsChanged();

		Uri uri;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(AppConfig.serverKey + item.appId + ".apk");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(OfflineService.instance,
					OfflineService.instance.getPackageName() + ".fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The existing flags are kept and NO_HISTORY is added; NEW_TASK is needed because the
		// activity is started from the service context rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		OfflineService.instance.startActivity(intent);
	}

	@Override
	public final void onCancel() {
		super.onCancel();

		//取消刪檔
		if(apkFile.exists()) {
			apkFile.delete();
		}
		
		Toast.makeText(
				OfflineService.instance,
				OfflineService.instance.getString(R.string.cancel_Download), Toast.LENGTH_LONG)
				.show();
		item.setHidden(false);
		owner.notifyDownloadsChanged();
	}

	@Override
	public final void onProgress(int progress) {
		
		super.onProgress(progress);

		// Repeated callbacks with the same value cause no notification; for example, values 40,
		// 40, 41 trigger two notifications.
		if (item.getState() != progress) {

			item.setState(progress);
			owner.notifyDownloadsChanged();
		}
	}

}
