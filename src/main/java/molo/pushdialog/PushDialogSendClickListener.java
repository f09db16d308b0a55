/*
 * Click handler that calls PushDialogActivity.sendMessage only when the input holds at least one
 * character, so clicking with an empty field does nothing.
 */
package molo.pushdialog;

import android.view.View;

final class PushDialogSendClickListener implements View.OnClickListener {
    final PushDialogActivity activity;

    PushDialogSendClickListener(PushDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView)
    {
        if (this.activity.messageInput.getText().length() > 0)
            PushDialogActivity.sendMessage(this.activity);
    }
}
