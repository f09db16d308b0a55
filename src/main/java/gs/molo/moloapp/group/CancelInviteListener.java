/*
 * Click handler for the cancel-invite button that setupActions shows in scenario 8: it posts a
 * group message for the chosen user to the data thread, shows progress on the host and closes the
 * popup.
 */
package gs.molo.moloapp.group;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class CancelInviteListener implements View.OnClickListener {
    final FriendDetailActivity owner;
    final MoloUser user;
    
    CancelInviteListener(final FriendDetailActivity owner, final MoloUser user) {
        this.owner = owner;
        this.user = user;
    }
    
    @Override
    public final void onClick(final View v) {
        // The message carries code 13009, the user's group id and a one-element array with the
        // user's key, so the user must already have its group id set.
        final Message message = MessageFactory.buildGroupMessage(13009, this.user.getGroupid(), new String[] { this.user.getMoloKey() });
        OfflineService.appModel.postToDataThread(message);
        this.owner.context.showProgress();
        FriendDetailActivity.dismissPopup(this.owner);
    }
}
