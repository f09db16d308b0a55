/*
 * Opens the system camera so that the full-size photo is written to the path in
 * AppConfig.regionKey. It starts the camera under request code 12 from the owning
 * background-setting screen, so the result returns to that screen's onActivityResult, which sends
 * it on to the preview step.
 */
package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;

// 使用小照拍
final class CameraCaptureListener implements View.OnClickListener {
	
	final ChatBackgroundTypeSetActivity activity;
	
	CameraCaptureListener(ChatBackgroundTypeSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View v) {
		
		Intent intent;
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//Android7.0以上本地文件不能被共享,需要用FileProvider方式共享
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    // From Android 7.0 (N) a plain file Uri cannot be handed to another app, so a content
		    // Uri from the app's ".fileprovider" authority is passed instead.
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(OfflineService.instance,
		    		OfflineService.instance.getPackageName() + ".fileprovider", new File(AppConfig.regionKey))); 
		}
		else {
			// Older versions accept a direct file Uri for the same regionKey path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.regionKey)));
		}
		
		  
		// 讓拍照完後顯示出來....。
		this.activity.activity.startActivityForResult(intent, 12);
		
    }
	
}
