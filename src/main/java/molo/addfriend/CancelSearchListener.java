/*
 * Opens the full-screen picture viewer for the tapped head photo, but only when it already lies on
 * disk.
 */
package molo.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import gs.molo.moloapp.image.NetworkImageView;
import molo.molophotobrowse.fileslist.FilePhotoActivity;

/** 点邀请者头像：头像已存在本机时开启大图检视 */
final class CancelSearchListener implements View.OnClickListener {
	final AddFriendPopup popup;

	CancelSearchListener(AddFriendPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		// currentUrl is read as a local file path, so a photo that has not been downloaded fails
		// exists() and the tap does nothing.
		File file = new File(((NetworkImageView) v).currentUrl);
		if (file.exists()) {
			Intent intent = new Intent();
			intent.setClass(popup.activity, FilePhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("path", file.getPath());
			bundle.putBoolean("isSend", false);
			intent.putExtras(bundle);
			// The dialog closes before the viewer starts, so it is not left open behind it.
			popup.activity.dialog.dismiss();
			popup.activity.startActivity(intent);
		}
	}
}
