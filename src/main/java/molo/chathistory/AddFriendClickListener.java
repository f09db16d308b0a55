/*
 * Adds the chat partner as a friend when a dialog button is tapped: it closes the dialog first,
 * then asks the friend service to link the signed-in user's key to friendInfo's key.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;

final class AddFriendClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    AddFriendClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.dismiss();
        OfflineService.serviceLocator.getFriendService().addFriend(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey(), activity.friendInfo.getMoloKey());
    }
}
