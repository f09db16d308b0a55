/*
 * Handles the add and delete buttons of a GroupMemberAdapter grid and branches on the clicked
 * view's id. Add either opens member selection or shows the friend popup for a keyed member.
 * Delete removes a tagged entry from the adapter's members or invitees list and updates the group
 * and friend selection state.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.controller.group.GroupService;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.GroupManager;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.choosemember.ChooseMemberActivity;
import molo.ser.chat.MoloUser;

final class MemberActionListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;

    MemberActionListener(final GroupMemberAdapter activity) {
        this.adapter = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_add_member:
                // An add button with no tag opens ChooseMemberActivity in mode 4; a tagged one
                // carries a member key and opens the popup instead.
                if (v.getTag() == null) {
                    final Intent i = new Intent();
                    i.setClass(this.adapter.activity, ChooseMemberActivity.class);
                    i.putExtra("mode", 4);
                    this.adapter.activity.startActivity(i);
                    break;
                }
                final String key = (String)v.getTag();
                // The scenario choice matches section 0 of ChildClickListener: non-friend 5,
                // current user 0, non-blacklisted friend 1, blacklisted friend 9.
                MoloUser mu = OfflineService.appModel.friendManager.findPlayerByKey(key);
                if (mu == null) {
                    GroupManager.lastAction = "CreateMemberAdapter \u975e\u597d\u53cb";
                    final BaseGroupMember imp = OfflineService.appModel.groupManager.getGroupMember(this.adapter.activity.groupId, key);
                    // If the key is neither a friend nor a member of this group, the click ends
                    // without showing the dialog.
                    if (imp == null) {
                        break;
                    }
                    mu = new MoloUser();
                    mu.setName(imp.getChatUserInfo().getName());
                    mu.setMoloKey(imp.getMoloKey());
                    // The temporary user holds only the name and key, which is all scenario 5
                    // needs.
                    this.adapter.activity.dialogController.setupActions(mu, 5);
                }
                else if (mu.getMoloKey().equals(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey())) {
                    this.adapter.activity.dialogController.setupActions(mu, 0);
                }
                else if (mu.getRelationType() != MoloUser.RELATION_TYPE_BLACKER) {
                    this.adapter.activity.dialogController.setupActions(mu, 1);
                }
                else {
                    this.adapter.activity.dialogController.setupActions(mu, 9);
                }
                // Content view and show run only after setupActions, so the dialog displays the
                // popup already set up.
                this.adapter.activity.dialog.setContentView(this.adapter.activity.dialogController.root);
                this.adapter.activity.dialog.show();
                break;
            case R.id.btn_del_member:
                if (v.getTag() != null) {
                    // The tag is a MemberTag whose fromGroup picks the members or the invitees
                    // list and whose position indexes into it.
                    final MemberTag dmem = (MemberTag)v.getTag();
                    if (dmem.fromGroup) {
                        // The entry is read before it is removed, so the key is taken from the
                        // right element.
                        final BaseGroupMember imp2 = (BaseGroupMember)this.adapter.members.get(dmem.position);
                        // promoteCandidate runs for every deleted entry, whether it is a friend or
                        // not.
                        OfflineService.appModel.groupManager.promoteCandidate(imp2.getMoloKey());
                        if (OfflineService.appModel.friendManager.findPlayerByKey(imp2.getMoloKey()) != null) {
                            GroupService.deselectFriend(imp2.getMoloKey());
                        }
                        else {
                            // Non-friends are tracked in the activity's newMembers and are removed
                            // by element equality, while friends are deselected through
                            // GroupService instead.
                            this.adapter.activity.newMembers.remove(this.adapter.members.get(dmem.position));
                        }
                        // remove(int) removes by index, so every entry after the position moves
                        // down by one; for example, after deleting index 2, the old index 3
                        // becomes 2.
                        this.adapter.members.remove(dmem.position);
                    }
                    else {
                        final BaseGroupMember imp2 = (BaseGroupMember)this.adapter.invitees.get(dmem.position);
                        OfflineService.appModel.groupManager.promoteCandidate(imp2.getMoloKey());
                        if (OfflineService.appModel.friendManager.findPlayerByKey(imp2.getMoloKey()) != null) {
                            GroupService.deselectFriend(imp2.getMoloKey());
                        }
                        else {
                            this.adapter.activity.newMembers.remove(this.adapter.invitees.get(dmem.position));
                        }
                        this.adapter.invitees.remove(dmem.position);
                    }
                    // updateCounts is called only when the invitees list has just become empty,
                    // not after every deletion.
                    if (this.adapter.invitees.size() == 0) {
                        this.adapter.updateCounts();
                    }
                    // Redraws the grid so the views match the shortened lists.
                    this.adapter.notifyDataSetChanged();
                    break;
                }
                break;
        }
    }
}
