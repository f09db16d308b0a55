/*
 * Opens the member action popup for a tapped group member. The member's key is looked up among
 * friends to pick the contact and the popup mode. The chat adapter's popup is then filled and
 * shown inside the adapter's dialog, so this listener and the adapter share one popup and one
 * dialog.
 */
package molo.chathistory;

import android.view.View;
import android.widget.AdapterView;

import gs.molo.moloapp.member.GroupMemberImpl;
import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ChatHistoryActivity activity;

    ContactItemClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MoloUser contact;
        FriendDetailPopup actionPopup;
        int mode;
        // position indexes memberAdapter.items directly, so it must match the list that adapter
        // shows.
        GroupMemberImpl groupMember = (GroupMemberImpl) activity.memberAdapter.items.get(position);
        contact = OfflineService.appModel.friendManager.findPlayerByKey(groupMember.getMoloKey());
        if (contact == null) {
            // A member who isn't a friend gets a stub user with only the member's name and key.
            contact = new MoloUser();
            contact.setName(groupMember.getChatUserInfo().getName());
            contact.setMoloKey(groupMember.getMoloKey());
            actionPopup = activity.messageAdapter.actionPopup;
            mode = 8;
        }
        else if (contact.getMoloKey().equals(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey())) {
            actionPopup = activity.messageAdapter.actionPopup;
            mode = 0;
        }
        else if (contact.getRelationType() != MoloUser.RELATION_TYPE_BLACKER) {
            actionPopup = activity.messageAdapter.actionPopup;
            mode = 1;
        }
        else {
            actionPopup = activity.messageAdapter.actionPopup;
            mode = 5;
        }

        actionPopup.showPanel(contact, mode);
        activity.messageAdapter.dialog.setContentView(activity.messageAdapter.actionPopup.panelView);
        activity.messageAdapter.dialog.show();
    }
}
