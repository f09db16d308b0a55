/*
 * Closes the popup, shows progress and posts request 13010 with the popup user's group id and
 * FALSE to the data thread.
 */
package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

/**
 * Turns down the invitation into the popup user's group (request 13010 with false).
 */
final class JoinRejectClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    JoinRejectClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dialog.dismiss();
        // Progress is shown before the request is posted; nothing in this listener hides it again.
        this.popup.activity.showProgress();
        // This is the same request code as joining; only the FALSE flag tells the two apart.
        OfflineService.appModel.postToDataThread(MessageFactory.create(13010, this.popup.friend.getGroupid(), Boolean.FALSE));
    }
}
