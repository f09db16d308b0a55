/*
 * Asks for confirmation before a phone call from the detail popup, reusing the popup's shared
 * dialog builder.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.R;
import molo.ser.chat.MoloUser;

final class PhoneCallClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;
    final MoloUser friend;

    PhoneCallClickListener(FriendDetailPopup popup, MoloUser friend) {
        super();
        this.popup = popup;
        this.friend = friend;
    }

    @Override
    public final void onClick(View view) {
        // The builder is shared, so its message and both buttons are set again on every click
        // before a new dialog is built from it.
        this.popup.phoneCallDialogBuilder.setCancelable(false);
        this.popup.phoneCallDialogBuilder.setMessage(R.string.hint_realPhoneDeal);
        this.popup.phoneCallDialogBuilder.setPositiveButton(R.string.cancel, new PhoneCallCancelListener(this));
        this.popup.phoneCallDialogBuilder.setNegativeButton(R.string.OK, new PhoneCallConfirmListener(this));
        // The detail dialog closes first, leaving only the confirmation dialog; Cancel sits on the
        // positive button and OK on the negative.
        this.popup.dialog.dismiss();
        this.popup.phoneCallDialogBuilder.show();
    }
}
