/*
 * Click handler that shows the activity's loading state, then asks the friend manager to clear the
 * invite keyed by the readTime value of the push message at the activity's selected index.
 */
package molo.pushdialog;

import android.view.View;

import molo.appc.OfflineService;
import gs.molo.moloapp.model.ChatManager;

final class PushDialogAddFriendListener implements View.OnClickListener {
    final PushDialogActivity activity;

    PushDialogAddFriendListener(PushDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.activity.showLoading();
        OfflineService.getAppModel().friendManager.clearInvite(ChatManager.pushMessages.get(this.activity.selectedIndex).readTime);
    }
}
