/*
 * When run, shows a short toast from a string resource id on the activity's context; the id is
 * fixed at construction.
 */
package molo.appc;

import android.widget.Toast;

final class ShowToastResRunnable implements Runnable
{
    final moloProcActivity activity;
    final int messageRes;

    ShowToastResRunnable(moloProcActivity activity, int messageRes)
    {
        this.activity = activity;
        this.messageRes = messageRes;
    }

    @Override
    public final void run()
    {
        Toast.makeText(activity.activity, messageRes, Toast.LENGTH_SHORT).show();
    }
}
