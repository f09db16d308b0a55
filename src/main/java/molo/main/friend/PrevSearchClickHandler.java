/*
 * Opens a full-size view of the tapped avatar. It starts FilePhotoActivity with the avatar's local
 * path and isSend false, and does so only when that path names an existing file.
 */
package molo.main.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import gs.molo.moloapp.image.NetworkImageView;
import molo.molophotobrowse.fileslist.FilePhotoActivity;

/**
 * 點頭像：頭像已存在本機時開啟大圖檢視
 */
final class PrevSearchClickHandler implements View.OnClickListener {

	final FriendPopupPanel panel;

	PrevSearchClickHandler(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is cast to NetworkImageView, so this listener must be set on one. Its
		// currentUrl is treated as a file path.
		File file = new File(((NetworkImageView) v).currentUrl);
		// When no file exists at that path, nothing happens and the dialog stays open.
		if (file.exists()) {
			Intent intent = new Intent();
			intent.setClass(panel.activity, FilePhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("path", file.getPath());
			bundle.putBoolean("isSend", false);
			intent.putExtras(bundle);
			panel.dialog.dismiss();
			panel.activity.startActivity(intent);
		}
	}
}
