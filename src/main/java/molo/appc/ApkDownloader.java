/*
 * Constructing an ApkDownloader starts the whole in-app update. It builds a non-cancelable dialog
 * that holds a ProgressPanel, shows it, and begins an HTTP download of the APK into the app's
 * external files directory. ApkDownloadCallback and CancelDownloadClickListener read its
 * package-private fields to update or close the dialog and to cancel the task.
 */
package molo.appc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

import gs.molo.moloapp.download.HttpRequester;
import gs.molo.moloapp.download.BaseTask;
import molo.gui.utils.ProgressPanel;

public final class ApkDownloader
{

    public ApkDownloader(Activity activity)
    {
        hostActivity = null;
        dialog = null;
        progressPanel = null;
        downloadTask = null;
        apkPath = null;
        cancelListener = new CancelDownloadClickListener(this);
        hostActivity = activity;
        dialog = new Dialog(hostActivity, R.style.dialog);
        progressPanel = new ProgressPanel(hostActivity, OfflineService.instance.getString(R.string.cancel), cancelListener);
        progressPanel.setTitle(OfflineService.instance.getString(R.string.downloading));
        dialog.setContentView(progressPanel.getPanel());
        dialog.setCancelable(false);
        apkPath = (new StringBuilder()).append(OfflineService.instance.getExternalFilesDir("MoloApp").getAbsolutePath()).append("/moLo.apk").toString();
        // resetUi runs before show, so the dialog opens with an empty message and progress -1.
        resetUi();
        dialog.show();
        File file = new File(apkPath);
        // The task handle is kept so the cancel button can pass it to HttpRequester.cancel.
        downloadTask = HttpRequester.download(new ApkDownloadCallback(this, file), "http://downloads.example:8080/Download/app_apk", apkPath, null);
    }

    /**
     * Every end of a download calls this: it closes the dialog and sets an empty message and
     * progress -1.
     */
    final void resetUi()
    {
        dialog.dismiss();
        progressPanel.setMessage("");
        progressPanel.setProgress(-1);
    }

    Activity hostActivity;
    private Dialog dialog;
    ProgressPanel progressPanel;
    BaseTask downloadTask;
    private String apkPath;
    android.view.View.OnClickListener cancelListener;
}
