/*
 * Click handler that closes the dialog by calling finish on the activity kept in the
 * PushDialogActivity's activity field.
 */
package molo.pushdialog;

import android.view.View;

final class PushDialogCloseListener implements View.OnClickListener {
    final PushDialogActivity activity;

    PushDialogCloseListener(PushDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.activity.activity.finish();
    }
}
