/*
 * Dismisses the progress dialog of the given moloProcActivity when run.
 */
package molo.appc;

final class DismissDialogRunnable implements Runnable
{
    final moloProcActivity activity;

    DismissDialogRunnable(moloProcActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.progressDialog.dismiss();
    }
}
