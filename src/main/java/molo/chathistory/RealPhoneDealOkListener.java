package molo.chathistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK on the real-phone notice: opens the dialer with the popup user's number.
 */
final class RealPhoneDealOkListener implements DialogInterface.OnClickListener {
    final FriendDetailPopup popup;

    RealPhoneDealOkListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The number is dialled with its country code, e.g. +886 912345678.
        Uri uri = Uri.parse("tel:+" + this.popup.friend.getCountryCode() + this.popup.friend.getPhoneNumber());
        // ACTION_DIAL only fills in the number and the user still has to press call, so no call
        // permission is needed.
        this.popup.activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }
}
