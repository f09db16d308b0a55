/*
 * When run, shows the disconnect hint through the activity's showToast, which uses the short
 * duration.
 */
package molo.appc;

final class ShowDisconnectHintRunnable implements Runnable
{
    final moloProcActivity activity;

    ShowDisconnectHintRunnable(moloProcActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.showToast(R.string.hint_Disconnect);
    }
}
