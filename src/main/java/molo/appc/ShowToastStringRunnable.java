/*
 * Works like the resource variant but with a literal message string, shown as a short toast on the
 * activity's context when run.
 */
package molo.appc;

import android.widget.Toast;

final class ShowToastStringRunnable implements Runnable
{
    final moloProcActivity activity;
    final String message;

    ShowToastStringRunnable(moloProcActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run()
    {
        Toast.makeText(activity.activity, message, Toast.LENGTH_SHORT).show();
    }
}
