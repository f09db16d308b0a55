/*
 * Click handler that shows the activity's loading state and passes a list holding only the
 * selected push message's senderName to the friend manager's setBlockList.
 */
package molo.pushdialog;

import android.view.View;

import java.util.Arrays;

import molo.appc.OfflineService;
import gs.molo.moloapp.model.ChatManager;

final class PushDialogBlockListener implements View.OnClickListener {
    final PushDialogActivity activity;

    PushDialogBlockListener(PushDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.activity.showLoading();
        // Arrays.asList returns a fixed-size list, so the callee cannot add entries to it or
        // remove entries from it.
        OfflineService.getAppModel().friendManager.setBlockList(Arrays
        		.asList(new String[] { ChatManager.pushMessages.get(this.activity.selectedIndex).senderName }));
    }
}
