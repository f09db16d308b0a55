/*
 * Click handler that setupActions attaches to the open-lock button in scenario 9 (a blacklisted
 * friend): it closes the dialog, shows progress and posts a list message with the user's key to
 * the data thread.
 */
package gs.molo.moloapp.group;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.Arrays;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class DeleteFriendListener implements View.OnClickListener {
    final FriendDetailActivity owner;
    final MoloUser user;
    
    DeleteFriendListener(final FriendDetailActivity owner, final MoloUser user) {
        this.owner = owner;
        this.user = user;
    }
    
    @Override
    public final void onClick(final View v) {
        this.owner.dialog.dismiss();
        this.owner.context.showProgress();
        OfflineService.serviceLocator.getHandler(ConversationHandler.class);
        // The list holds only this user's key, and the message code is 10009.
        final Message message = MessageFactory.buildListMessage(10009, Arrays.asList(new String[] { this.user.getMoloKey() }));
        OfflineService.appModel.postToDataThread(message);
    }
}
