/*
 * Saves the currently shown chat photo to the device gallery. The photo's message is parsed to
 * find its file extra, and the stored file is copied into the media store as a .jpg. On success
 * the user is told the save location and a media scan is requested.
 */
package molo.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.controller.media.MediaManager;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chat.MessageParser;
import molo.a.util.AppUtils;

final class SaveImageClickListener implements View.OnClickListener {
	final ChatPhotoDetailActivity activity;

	SaveImageClickListener(ChatPhotoDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (!this.activity.adapter.isCurrentLoaded())
			return;
		try {
			// The preference value only fills in the toast text; copyToMediaStore chooses the copy
			// target itself.
			String storePath = (String) AppUtils.getPreference("ChatMediaStorePATH", Environment.getExternalStorageDirectory().getPath() + "/moLoApp", String.class);
			IFileMsgExtra fileExtra =
					  (IFileMsgExtra) MessageParser.fromMessage((BaseMessage) this.activity.photoList.get(this.activity.currentPosition)).extraInfo;
			String dest = DataManager.deviceId + "person/" + fileExtra.getDestinationDirectory() + "/" + fileExtra.getFileName();
			String savedPath = AppUtils.copyToMediaStore(dest, fileExtra.getFileName() + ".jpg");
			// An empty returned path means the copy failed, and the download-failed toast is shown
			// instead.
			if (!savedPath.equals("")) {
				Toast.makeText(this.activity, String
				          .format(OfflineService.instance.getString(R.string.your_Img_Save_To), new Object[]{storePath}), Toast.LENGTH_LONG).show();
				File file = new File(savedPath);
				Uri uri = Uri.fromFile(file);
				if (Build.VERSION.SDK_INT >= 24) {
					uri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", file);
				}
				Intent buildIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
				this.activity.sendBroadcast(buildIntent);
				MediaManager.notifyMediaSaved(this.activity);

				return;
			}
			Toast.makeText(this.activity, OfflineService.instance.getString(R.string.download_Fail), Toast.LENGTH_LONG).show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
