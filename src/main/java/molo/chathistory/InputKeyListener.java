/*
 * Sends the typed text when Enter is pressed, but only while imeSetting is "1". Returning true
 * consumes the key so the field gets no newline; returning false leaves the key to the EditText's
 * normal handling.
 */
package molo.chathistory;

import android.view.KeyEvent;
import android.view.View;

final class InputKeyListener
        implements View.OnKeyListener {
    final ChatHistoryActivity activity;

    InputKeyListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }


    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!activity.imeSetting.equals("1")) {
            return false;
        }
        // Only key-down counts, so one press sends once rather than again on key-up.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        activity.sendInputText();
        return true;
    }
}
