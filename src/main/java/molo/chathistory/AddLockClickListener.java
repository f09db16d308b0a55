/*
 * Handles the add-lock button in panel type 8. With a network, it closes the popup and the detail
 * panel and posts message 10003 to the data thread; without one, it shows a disconnect toast.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;

import java.util.Arrays;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;

final class AddLockClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    AddLockClickListener(FriendDetailPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.isNetworkAvailable(this.popup.activity)) {
            this.popup.dialog.dismiss();
            this.popup.activity.hideDetailPanel();
            // Reads the key stored by showPanel rather than a friend passed in, so showPanel must
            // have run first.
            Message message = MessageFactory.createListMessage(10003, Arrays.asList(new String[]{this.popup.moloKey}));
            OfflineService.appModel.postToDataThread(message);
        } else {
            // no network connection
            Toast.makeText(this.popup.activity, OfflineService.instance.getString(R.string.hint_Disconnect12), Toast.LENGTH_SHORT).show();
        }

        // Also closes the dialog after the offline toast.
        this.popup.dialog.dismiss();
    }
}
