/*
 * Closes the phone-call dialog without dialling.
 */
package molo.chathistory;

import android.content.DialogInterface;

/**
 * Cancel on the phone-call question only closes it.
 */
final class PhoneCallCancelListener implements DialogInterface.OnClickListener {
    final PhoneCallClickListener listener;

    PhoneCallCancelListener(PhoneCallClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog passed in is dismissed, so this works for whichever dialog the listener is
        // attached to.
        dialog.dismiss();
    }
}
