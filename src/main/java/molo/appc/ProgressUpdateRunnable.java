/*
 * Runs on the UI thread to show a download percentage as text on the APK dialog's panel; for
 * example, 37 becomes "37%".
 */
package molo.appc;

final class ProgressUpdateRunnable
    implements Runnable
{
    final ApkDownloadCallback callback;
    final int percent;

    ProgressUpdateRunnable(ApkDownloadCallback callback, int percent)
    {
        this.callback = callback;
        this.percent = percent;
    }

    @Override
    public final void run()
    {
        callback.downloader.progressPanel.setMessage((new StringBuilder()).append(percent).append("%").toString());
    }
}
