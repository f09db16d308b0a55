/*
 * Handles taps on member rows of the expandable member list by choosing a popup scenario for the
 * tapped member, filling the shared FriendDetailActivity and showing the shared dialog. Row
 * section 0 is handled separately from the other sections.
 */
package gs.molo.moloapp.group;

import android.view.View;

import gs.molo.moloapp.member.GroupMemberImpl;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class ChildClickListener implements View.OnClickListener {
    final MemberListAdapter adapter;
    
    ChildClickListener(final MemberListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View v) {
        // Without invite permission the tap is ignored and no popup appears.
        if (this.adapter.activity.hasInvitePermission) {
            final ChildViewHolder viewHolder = (ChildViewHolder)v.getTag();
            // The row's tag holds the ChildViewHolder and the avatar's tag holds the bound
            // contact, both set in getChildView; the contact must be a GroupMemberImpl or this
            // cast throws.
            final GroupMemberImpl imp = (GroupMemberImpl)viewHolder.avatar.getTag();
            final MoloUser mu = OfflineService.appModel.friendManager.findPlayerByKey(imp.getMoloKey());
            // In section 0, the current user gets scenario 0, any other non-blacklisted friend
            // gets 1, a blacklisted friend gets 9, and a non-friend gets 5. The other sections
            // skip the self and blacklist checks.
            if (viewHolder.groupIndex == 0) {
                if (mu != null) {
                    if (mu.getMoloKey().equals(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey())) {
                        this.adapter.friendPopup.setupActions(mu, 0);
                    }
                    else if (mu.getRelationType() != MoloUser.RELATION_TYPE_BLACKER) {
                        this.adapter.friendPopup.setupActions(mu, 1);
                    }
                    else {
                        this.adapter.friendPopup.setupActions(mu, 9);
                    }
                }
                else {
                    // A non-friend has no MoloUser in the friend manager, so a temporary one is
                    // built from the member's name and key only.
                    final MoloUser ChooseMemberCandidate = new MoloUser();
                    ChooseMemberCandidate.setName(imp.getChatUserInfo().getName());
                    ChooseMemberCandidate.setMoloKey(imp.getMoloKey());
                    this.adapter.friendPopup.setupActions(ChooseMemberCandidate, 5);
                }
            }
            else if (mu != null) {
                // The member's group id is written onto the object the friend manager returned
                // before the popup is set up.
                mu.setGroupid(imp.getGid());
                this.adapter.friendPopup.setupActions(mu, 1);
            }
            else {
                final MoloUser ChooseMemberCandidate = new MoloUser();
                ChooseMemberCandidate.setName(imp.getChatUserInfo().getName());
                ChooseMemberCandidate.setMoloKey(imp.getMoloKey());
                ChooseMemberCandidate.setGroupid(imp.getGid());
                this.adapter.friendPopup.setupActions(ChooseMemberCandidate, 5);
            }
            // setupActions must run first so that the popup root already shows the right buttons
            // and texts when the dialog displays it.
            this.adapter.dialog.setContentView(this.adapter.friendPopup.root);
            this.adapter.dialog.show();
        }
    }
}
