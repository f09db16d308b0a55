/*
 * Acts on the index chosen in the avatar source menu. Index 0 starts the camera with its output
 * written to the file at AppConfig.avatarKey, and index 1 opens the multimedia picker with Type
 * 11; both start for a result, with request codes 6 and 2. Index 2 clears the reloading flag and
 * deletes the user's two temporary avatar images, and in edit mode or mode 3 it also resets the
 * shown group image to the default and refreshes the display.
 */
package gs.molo.moloapp.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.gallery.MultimediaDetailActivity;

/**
 * 處理執行各頭像來源的功能
 *
 */
      final class AvatarPickerListener implements DialogInterface.OnClickListener{
        final CreateGroupActivity activity;

      AvatarPickerListener(CreateGroupActivity activity) {
            this.activity = activity;
      }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            Intent intent = null;
            switch (which) {
            case 0: // Camera
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", new File(AppConfig.avatarKey)));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.avatarKey)));
                }
                activity.activity.startActivityForResult(intent, 6);
                break;
            case 1: // Album
                intent= new Intent();
                intent.setClass(activity.activity, MultimediaDetailActivity.class);
                intent.putExtra("Type", 11);
                activity.activity.startActivityForResult(intent, 2);
                break;
            case 2: // Delete
                activity.reloading = false;
                AppUtils.hideKeyboard(activity);

                DataManager appModel = OfflineService.appModel;
                String userId = String.valueOf(appModel.settingsManager.getUserInfo().getMoloid());
                // Both temporary files sit under the current user's image path and are named from
                // the user's moloid; each is deleted only if present, so no earlier temporary
                // image remains.
                File tmpFile = new File(FileUtils.getImagePath(userId, userId + "_tmp"));
                File sTmpFile = new File(FileUtils.getImagePath(userId, userId + "_stmp"));
                if (tmpFile.exists()) tmpFile.delete();
                if (sTmpFile.exists()) sTmpFile.delete();

                // In any other mode the temporary files are still removed, but the displayed image
                // and the edit flags are left unchanged.
                if (activity.mode != CreateGroupActivity.MODE_EDIT && activity.mode != 3)
                    break;

                if (activity.mode == CreateGroupActivity.MODE_EDIT)
                    activity.skipNextEdit = true;

                activity.groupImage.setImageResource(R.drawable.icon_group_default);
                activity.refreshDisplay();
                break;
            }
        }
    }
