/*
 * Acts on the choice made in the shortcut icon dialog, whose rows follow the arrays built in
 * ShortCutImageClickListener: take a photo, pick from the album, and delete the image when that
 * row is offered. Choices 0 and 1 start activities for a result, using request codes 2 and 1 so
 * the two results can be told apart. Choice 2 resets the icon to a default drawable at once.
 */
package molo.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.gallery.MultimediaDetailActivity;

final class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    final CreateShortCutActivity activity;

    ImagePickerDialogListener(CreateShortCutActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent intentC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // check if Android Version is 7.0 or higher
                if (Build.VERSION.SDK_INT >= 24) {
                    intentC.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                            .getUriForFile(OfflineService.instance,
                                    OfflineService.instance.getPackageName() + ".fileprovider",
                                    new File(AppConfig.avatarKey)));
                } else {
                    // Older versions accept a plain file URI as the camera output target.
                    intentC.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(AppConfig.avatarKey)));
                }
                activity.startActivityForResult(intentC, 2);
                break;
            case 1:
                Intent intent = new Intent();
                intent.setClass(activity, MultimediaDetailActivity.class);
                intent.putExtra("Type", 11);
                activity.startActivityForResult(intent, 1);

                break;
            case 2:
                // Removes any temporary icon file chosen earlier before falling back to a default
                // image.
                File file = new File(activity.tempIconPath);
                if (file.exists()) {
                    file.delete();
                }
                // Afterwards tempIconPath holds the marker "GROUP" or "SINGLE" rather than a path:
                // "GROUP" for roomType 2, and "SINGLE" for any other type.
                activity.tempIconPath = "";
                if (activity.chatRoom.roomType == 2) {
                    activity.iconBitmap = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.icon_group_default);
                    activity.tempIconPath = "GROUP";
                } else {
                    activity.iconBitmap = BitmapFactory.decodeResource(
                            activity.getResources(), R.drawable.icon_person_default);
                    activity.tempIconPath = "SINGLE";
                }
                activity.iconView.setImageBitmap(activity. iconBitmap);
                break;
            default:
                break;
        }
    }
}
