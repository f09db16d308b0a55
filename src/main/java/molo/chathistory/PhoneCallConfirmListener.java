package molo.chathistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK on the phone-call question opens the dialer with the friend's number and country code.
 */
final class PhoneCallConfirmListener implements DialogInterface.OnClickListener {
    final PhoneCallClickListener listener;

    PhoneCallConfirmListener(PhoneCallClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A "+" is put in front of the country code, so a country code that already starts with
        // "+" would give "++". ACTION_DIAL only fills in the dialer.
        Uri uri = Uri.parse("tel:+" + this.listener.friend.getCountryCode() + this.listener.friend.getPhoneNumber());
        this.listener.popup.activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }
}
