/*
 * Acts on status messages for FileDetailActivity, keyed on message.what. Code 2 reports a missing
 * file and finishes the screen. Codes 3 to 11 hand the File in message.obj to an external viewer,
 * with a MIME type chosen by the code. Code 12 starts the built-in video player, and code 13
 * decodes a picture into the activity's image view. Every path returns true, so the message always
 * counts as handled.
 */
package molo.chathistory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.chat.MsgVideoInfo;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;

/**
 * The view calls below must run on the thread that owns those views, so the Handler given this
 * callback needs that thread's looper.
 */
final class FileOpenHandler implements Handler.Callback {
    /**
     * Its activity field is the Activity used for toasts, finish and intents; fileMsgExtra,
     * imageView and loadingBar are also read from it.
     */
    final FileDetailActivity activity;

    FileOpenHandler(FileDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        Intent intent;
        Uri uriTarget;
        // Cases that return inside the switch leave the loading bar as it is; cases that break
        // fall through to hide it.
        switch (message.what) {
            // Code 1 does nothing else, so it only hides the loading bar.
            case 1: break;
            case 2:
                // file is missing
                Toast.makeText(activity.activity, activity.getString(R.string.hint_message_file_miss), Toast.LENGTH_SHORT).show();
                // Ends the detail screen, since there is no file to open.
                activity.activity.finish();
                return true;
            case 3:
                // video
                Object[] videoTarget = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if(android.os.Build.VERSION.SDK_INT >= 24) {
                    // The authority is the package name plus ".fileprovider" and must match the
                    // provider declared in the manifest. If it does not, or the file lies outside
                    // the provider's configured paths, getUriForFile throws
                    // IllegalArgumentException.
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance
                            , (OfflineService.instance.getPackageName() + ".fileprovider"), (File)videoTarget[0]);
                } else {
                    uriTarget = Uri.fromFile((File)videoTarget[0]);
                }

                intent.setDataAndType(uriTarget, "video/*");
                // Grants the receiving app read access to the content URI; without it the viewer
                // cannot open a FileProvider file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 1, shared by all external viewers; returning right after leaves the
                // loading bar untouched.
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 4:
                // audio
                Object[] audioResult = (Object[])message.obj;
                // Cases 4 to 11 repeat the video steps and differ only in the MIME type given to
                // the intent.
                intent = new Intent("android.intent.action.VIEW");
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) audioResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) audioResult[0]);
                }
                // Any audio player may answer this intent; if no app matches,
                // startActivityForResult throws ActivityNotFoundException.
                intent.setDataAndType(uriTarget, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 5:
                // image
                Object[] imageResult = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if ( android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) imageResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) imageResult[0]);
                }
                intent.setDataAndType(uriTarget, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 6:
                // text
                Object[] txtResult = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if ( android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) txtResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) txtResult[0]);
                }
                intent.setDataAndType(uriTarget, "text/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 7:
                // apk package
                Object[] apkResult = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if ( android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) apkResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) apkResult[0]);
                }
                // This MIME type routes the file to the system package installer.
                intent.setDataAndType(uriTarget, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 8:
                // Word document
                Object[] docResult = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if ( android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) docResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) docResult[0]);
                }
                intent.setDataAndType(uriTarget, "application/msword");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 9:
                // PDF
                Object[] pdfResult = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if ( android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) pdfResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) pdfResult[0]);
                }
                intent.setDataAndType(uriTarget, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 10:
                // Excel
                Object[] excelResult = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if ( android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) excelResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) excelResult[0]);
                }
                intent.setDataAndType(uriTarget, "application/vnd.ms-excel");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 11:
                // other files
                Object[] othersResult = (Object[])message.obj;
                intent = new Intent("android.intent.action.VIEW");
                if ( android.os.Build.VERSION.SDK_INT >= 24) {
                    uriTarget = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", (File) othersResult[0]);
                } else {
                    uriTarget = Uri.fromFile((File) othersResult[0]);
                }
                // The wildcard lets any app that accepts an application type offer to open the
                // file.
                intent.setDataAndType(uriTarget, "application/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.activity.startActivityForResult(intent, 1);
                return true;
            case 12:
                // play the video in the built-in player
                intent = new Intent(activity.activity, MediaPlayViewActivity.class);
                // fileMsgExtra must be a MsgVideoInfo here, or the cast throws ClassCastException.
                MsgVideoInfo videofile = (MsgVideoInfo) activity.fileMsgExtra;
                // Concatenating with "" turns the value into a String, and a null into "null".
                intent.putExtra("dictionary", "" + videofile.dir);
                intent.putExtra("fileName", "" + videofile.fileName);
                intent.putExtra("trueName", videofile.realName);
                intent.putExtra("fileSize", videofile.fileSize);
                // Request code 2 keeps the player's result apart from the external viewers, which
                // use 1.
                activity.activity.startActivityForResult(intent, 2);
                break;
            case 13:
                String pictureFile = DataManager.deviceId + "/person/" + activity.fileMsgExtra.getDestinationDirectory()+"/"+activity.fileMsgExtra.getFileName();
                // The screen width and height are given as the bounds for the scaled decode.
                Bitmap bitmap = BitmapUtils.decodeFileScaled(pictureFile, OfflineService.screenWidth, OfflineService.screenHeight);
                activity.imageView.setImageBitmap(bitmap);
                activity.imageView.setVisibility(View.VISIBLE);
                break;
            // Unknown codes are consumed without touching any view.
            default:
                return true;
        }

        activity.loadingBar.setVisibility(View.GONE);
        return true;
    }

}
