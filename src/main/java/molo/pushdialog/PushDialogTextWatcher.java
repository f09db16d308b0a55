/*
 * Keeps the send button enabled only while the message input holds text, checking again after
 * every edit. The before-change and on-change hooks stay empty because only the final length
 * matters.
 */
package molo.pushdialog;

import android.text.Editable;
import android.text.TextWatcher;

final class PushDialogTextWatcher implements TextWatcher {
    final PushDialogActivity activity;

    PushDialogTextWatcher(PushDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable)
    {
        // Reads the input's current text, not the Editable passed in; a length of zero disables
        // the button.
        if (this.activity.messageInput.getText().length() > 0)
            this.activity.sendButton.setEnabled(true);
        else
            this.activity.sendButton.setEnabled(false);
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }
}
