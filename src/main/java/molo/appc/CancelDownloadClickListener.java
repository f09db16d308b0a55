/*
 * Cancel button handler for the APK download dialog. It cancels the download task and then, unless
 * an update is forced, asks the host activity to show its update prompt again. Otherwise it reruns
 * the force-update check.
 */
package molo.appc;

import android.view.View;

import gs.molo.moloapp.download.HttpRequester;
import gs.molo.moloapp.controller.impl.UpdateController;
import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.model.DataManager;
import molo.main.MainActivity;

final class CancelDownloadClickListener
    implements android.view.View.OnClickListener
{
    final ApkDownloader downloader;

    CancelDownloadClickListener(ApkDownloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public final void onClick(View view)
    {
        HttpRequester.cancel(downloader.downloadTask);
        // baseActivity is tested before MainActivity. When an update is forced, both branches are
        // skipped and control falls through to the controller check.
        if(downloader.hostActivity instanceof baseActivity && !DataManager.isForceUpdate)
        {
            ((baseActivity)downloader.hostActivity).response_ForceToUpdate();
        } else
        {
            if(downloader.hostActivity instanceof MainActivity && !DataManager.isForceUpdate)
            {
                ((MainActivity)downloader.hostActivity).response_ForceToUpdate();
                return;
            }
            ((ChatHandler)OfflineService.serviceLocator.getService(ChatHandler.class)).getHandler(UpdateController.class);
            // Reached when an update is forced or when the host is neither type.
            UpdateController.checkForceUpdate();
        }
    }
}
