package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

/**
 * Withdraws the group invitation sent to the popup user (request 13009 with group and key).
 */
final class CancelInviteClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    CancelInviteClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // 13009 takes the group id and an array of keys; here the array holds only the popup user.
        OfflineService.appModel.postToDataThread(MessageFactory.create(13009, this.popup.friend.getGroupid(),
                new String[]{this.popup.moloKey}));
        // Progress is shown while the request runs on the data thread.
        this.popup.activity.showProgress();
        this.popup.dialog.dismiss();
    }
}
