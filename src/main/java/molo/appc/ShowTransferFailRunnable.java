/*
 * When run, shows the transfer-failed hint as a short toast through the activity's showToast.
 */
package molo.appc;

final class ShowTransferFailRunnable implements Runnable
{
    final moloProcActivity activity;

    ShowTransferFailRunnable(moloProcActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.showToast(R.string.hint_TransPackageFail);
    }
}
