/*
 * Reports a failed download through the bitmap loader of the owning activity's adapter, reached
 * via the callback it was built with, and then dismisses that loader's dialog.
 */
package molo.chathistory;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * 下載失敗時的 Runnable
 */
final class DownloadFailRunnable implements Runnable
{
    final ChatHistoryCallback task;
    /**
     * 建構子
     * @param chatHistoryCallback ChatHistoryCallback
     */
    DownloadFailRunnable(ChatHistoryCallback chatHistoryCallback)
    {
        this.task = chatHistoryCallback;
    }

    public final void run()
    {
        // 顯示下載失敗並關閉對話框
        task.owner.adapter.bitmapLoader.showMessage(OfflineService.instance
                .getString(R.string.download_Fail));
        task.owner.adapter.bitmapLoader.dialog.dismiss();
    }
}
