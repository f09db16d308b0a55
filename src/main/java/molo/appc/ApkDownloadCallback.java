/*
 * Reacts to the events of the in-app APK download that ApkDownloader starts. Error and cancel
 * close the dialog, delete the file and show a toast. Progress sets the panel's value here and its
 * percentage text on the UI thread. On success the downloaded archive is checked against the
 * installed app's package name and signatures. Only a match launches the package installer through
 * a view intent, which uses a FileProvider URI on API 24 and later and a file URI before that.
 */
package molo.appc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import gs.molo.moloapp.download.callback.DownloadCallback;
import molo.a.util.AppUtils;

final class ApkDownloadCallback extends DownloadCallback
{
    final ApkDownloader downloader;
    final File file;

    ApkDownloadCallback(ApkDownloader downloader, File file)
    {
        this.downloader = downloader;
        this.file = file;
    }

    @Override
    public final void onError(int id)
    {
        super.onError(id);
        downloader.resetUi();
        AppUtils.deleteFile(file);
        Toast.makeText(downloader.hostActivity, downloader.hostActivity.getString(R.string.download_Fail), 0).show();
    }

    @Override
    public final void onSuccess(String filePath)
    {
        Uri contentUri;
        super.onSuccess(filePath);
        // A failed check is handled like a download error: the dialog is closed, the file is
        // deleted and the failure toast is shown.
        if(!matchesInstalledSignature(file))
        {
            downloader.resetUi();
            AppUtils.deleteFile(file);
            Toast.makeText(downloader.hostActivity, downloader.hostActivity.getString(R.string.download_Fail), 0).show();
            return;
        }
        Intent install = new Intent("android.intent.action.VIEW");
        if(android.os.Build.VERSION.SDK_INT >= 24)
        {
            // 1 is FLAG_GRANT_READ_URI_PERMISSION, which the installer needs for a content URI.
            // The flags set later are added to this one, so it is kept.
            install.setFlags(1);
            contentUri = FileProvider.getUriForFile(OfflineService.instance, (new StringBuilder()).append(OfflineService.instance.getPackageName()).append(".fileprovider").toString(), file);
        } else
        {
            contentUri = Uri.fromFile(file);
        }
        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        // addFlags keeps the earlier flags; 0x10000000 is NEW_TASK, needed because
        // startActivity is called on the service, not an activity.
        install.addFlags(0x10000000);
        // Setting the current flags OR'd with the new bit works the same as addFlags here.
        install.setFlags(install.getFlags() | 0x40000000);
        install.addFlags(0x4000000);
        OfflineService.instance.startActivity(install);
        downloader.resetUi();
    }

    /**
     * Returns true only when the archive parses, has at least one signature and declares this
     * app's package name, and when its signature set equals the installed app's set. Both sides
     * are compared as HashSets, so order and duplicates are ignored. Example: archive {A,B}
     * against installed {B,A} matches, while archive {A} against installed {A,B} does not.
     */
    private static boolean matchesInstalledSignature(File apk)
    {
        try
        {
            PackageManager pm = OfflineService.instance.getPackageManager();
            String packageName = OfflineService.instance.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if(archive == null || installed == null || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0 || !packageName.equals(archive.packageName))
            {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }
        catch(PackageManager.NameNotFoundException e)
        {
            // A failed package lookup counts as a mismatch, so the APK is rejected.
            return false;
        }
    }

    @Override
    public final void onCancel()
    {
        super.onCancel();
        downloader.resetUi();
        AppUtils.deleteFile(file);
        Toast.makeText(downloader.hostActivity, downloader.hostActivity.getString(R.string.cancel_Download), 0).show();
    }

    @Override
    public final void onProgress(int progress)
    {
        super.onProgress(progress);
        // Only changed values pass, so repeated callbacks with the same percentage post no extra
        // UI work. resetUi's -1 makes the first real percentage, even 0, count as a change.
        if(progress != downloader.progressPanel.getProgress())
        {
            downloader.progressPanel.setProgress(progress);
            downloader.hostActivity.runOnUiThread(new ProgressUpdateRunnable(this, progress));
        }
    }
}
