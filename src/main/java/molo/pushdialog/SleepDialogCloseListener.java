/*
 * Click handler that closes the dialog by calling finish through the sleep activity's self
 * reference.
 */
package molo.pushdialog;

import android.view.View;

final class SleepDialogCloseListener implements View.OnClickListener {
    final PushDialogSleepActivity activity;

    SleepDialogCloseListener(PushDialogSleepActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView)
    {
        activity.sleepActivity.finish();
    }
}
