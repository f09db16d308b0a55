/*
 * Closes the popup, shows progress and posts request 13010 with the popup user's group id and TRUE
 * to the data thread.
 */
package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

/**
 * Accepts the invitation into the popup user's group (request 13010 with true).
 */
final class JoinGroupClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    JoinGroupClickListener(FriendDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dialog.dismiss();
        // Progress is shown before the request is posted; nothing in this listener hides it again.
        this.popup.activity.showProgress();
        // The request runs on the data thread rather than the UI thread; the group id comes from
        // the popup's user object.
        OfflineService.appModel.postToDataThread(MessageFactory.create(13010, this.popup.friend.getGroupid(), Boolean.TRUE));
    }
}
