/*
 * Key handler for the message input that sends on Enter, but only while the activity's inputMode
 * is "1"; otherwise every key passes through.
 */
package molo.pushdialog;

import android.view.KeyEvent;
import android.view.View;

final class PushDialogKeyListener implements View.OnKeyListener {
    final PushDialogActivity activity;

    PushDialogKeyListener(PushDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
    {
        boolean flag = false;
        if (this.activity.inputMode.equals("1")) {
            // Action 0 is KeyEvent.ACTION_DOWN and code 66 is KEYCODE_ENTER, so one press sends
            // once. Returning true consumes the event so the input does not also handle it.
            if ((paramKeyEvent.getAction() == 0) && (paramInt == 66)) {
                PushDialogActivity.sendMessage(this.activity);
                flag = true;
            }
        }
        return flag;
    }
}
