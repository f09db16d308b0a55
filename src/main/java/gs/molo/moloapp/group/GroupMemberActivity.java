/*
 * Shows the members of one group in an expandable list, split into active members and pending
 * invitees. A search panel filters the first section, and an invite button appears for members who
 * may invite. onCreate asks GroupService to load the group named by the "groupid" extra, and
 * results arrive through onResult while the screen is registered between onResume and onPause. A
 * loaded group is shown and triggers a state request for the friends in it, and state results are
 * merged with the stored group before the list is rebuilt. Invites and cancellations reload the
 * group.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.controller.group.GroupService;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;
import molo.ser.chat.ContactGroup;
import molo.ser.chat.ContactBase;
import molo.ser.chat.GroupChatRoom;

/**
 * 选择群成员界面
 */
public class GroupMemberActivity extends moloProcActivity implements GroupMemberCallback {

    /**
     * 当前窗口对象
     */
    GroupMemberActivity self = null;
    /**
     * 成员列表适配器
     */
    MemberListAdapter memberAdapter = null;
    /**
     * 联系人搜索输入框
     */
    AutoCompleteTextView searchInput = null;
    /**
     * 邀请联系人按钮
     */
    private Button inviteButton = null;
    /**
     * 搜索界面显示按钮
     */
    private Button searchButton = null;
    /**
     * 联系人搜索面板
     */
    LinearLayout searchPanel = null;
    /**
     * 清除搜索关键字按钮
     */
    LinearLayout clearSearchButton = null;
    /**
     * 退出联系人搜索按钮
     */
    private LinearLayout exitSearchButton = null;
    /**
     * 未找到的警告
     */
    TextView notFoundView = null;
    /**
     * 成员列表
     */
    ExpandableListView memberListView = null;
    /**
     * 群组信息
     */
    private GroupChatRoom chatRoom = null;
    /**
     * 联系人列表分组
     */
    List memberSections = null;
    /**
     * 群组编号
     */
    String groupId = "";
    /**
     * 是否有邀请人员权限
     */
    public boolean hasInvitePermission = false;
    /**
     * 群组信息类实例
     */
    private GroupService groupService = null;
    /**
     * 头像管理类实例
     */
    public ImageLoader imageLoader = null;

    /**
     * 联系人搜索关键字监听
     */
    TextWatcher searchWatcher = new SearchTextWatcher(GroupMemberActivity.this);

    /**
     * 按钮点击监听
     */
    View.OnClickListener clickListener =
            new SearchClickListener(this);

    /**
     * 按关键字过滤第一个分组中的成员
     */
    static void filterMembers(GroupMemberActivity activity, String keyword) {
        // Matching is a case-insensitive substring test on the room names in the first section.
        // That section holds members when any exist and invitees otherwise, and an empty keyword
        // matches every entry. For example, keyword "AN" matches "Anna" and "Jan". memberSections
        // must hold at least one section.
        List matches = new ArrayList();
        for (ContactBase item : (List<ContactBase>) ((ContactGroup) activity.memberSections.get(0)).contacts) {
            if (item.getRoomName().toLowerCase().contains(keyword.toLowerCase())) {
                matches.add(item);
            }
        }
        activity.self.refreshDisplay();
        // Matches replace the shown list with a single section, while memberSections itself is not
        // changed.
        if (matches.size() > 0) {
            List sections = new ArrayList();
            sections.add(new ContactGroup(3, activity.getString(R.string.member2), matches));
            activity.memberAdapter.setGroups(sections);
            activity.memberListView.setVisibility(View.VISIBLE);
            activity.notFoundView.setVisibility(View.GONE);
            activity.expandAllGroups();
            return;
        }
        // When nothing matches, the list is hidden and the not-found text is shown instead.
        activity.memberListView.setVisibility(View.GONE);
        activity.notFoundView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示群组成员列表
     *
     * @param members 成员列表
     */
    private void showMembers(final List members) {
        // Sections are rebuilt on each call, but hasInvitePermission is only ever set to true here
        // and never cleared.
        memberSections.clear();
        List inviteList = new ArrayList();
        List memberList = new ArrayList();
        List onlineList = new ArrayList();
        for (GroupMemberImpl member : (List<GroupMemberImpl>) members) {
            // The current user may invite when their own state is 1.
            if (member.getMoloKey().equals(
                    OfflineService.appModel.settingsManager.getUserInfo()
                            .getMoloKey())) {
                if (member.getState() == 1) {
                    hasInvitePermission = true;
                }
            }

            // Only members found in friendManager with state 0 or 1 get their states requested.
            if (OfflineService.appModel.friendManager.findPlayerByKey(member
                    .getMoloKey()) != null) {
                if (member.getState() == 0 || member.getState() == 1) {
                    onlineList.add(member.getMoloKey());
                }

            }
            // State 0 goes to invitees and state 1 to members; any other state is left out of both
            // sections. For example, states [1, 0, 2] give one member, one invitee and one dropped
            // entry.
            if (member.getState() == 0) {
                inviteList.add(member);

            } else if (member.getState() == 1) {
                memberList.add(member);
            }
        }

        // Empty sections are skipped, so the member section, when present, always comes first.
        if (memberList.size() > 0) {
            memberSections.add(new ContactGroup(3,
                    (String) getString(R.string.member2), memberList));
        }
        if (inviteList.size() > 0) {
            memberSections.add(new ContactGroup(3,
                    (String) getString(R.string.invite_member), inviteList));
        }

        if (hasInvitePermission) {
            inviteButton.setVisibility(View.VISIBLE);
        }

        memberAdapter.setGroups(memberSections);
        // The request covers friends only, even when the list also shows non-friends.
        GroupService.requestMemberStates(onlineList);
    }

    /**
     * 展开群组分组
     */
    final void expandAllGroups() {
        // Called after each list change so that every section shows its entries.
        for (int i = 0; i < memberAdapter.getGroupCount(); i++) {
            memberListView.expandGroup(i);
        }

        memberAdapter.notifyDataSetChanged();
    }

    /**
     * 更新群组列表
     */
    public final void refreshMembers() {
        // Reloading the group is how this screen refreshes after invites or cancellations change
        // membership.
        GroupService.loadGroup(this.groupId);
    }

    @Override
    public final void onResult(final Object... params) {
        // params[0] picks the message, and the type of params[1] depends on it.
        final int messageType = (Integer) params[0];

        Boolean success;

        switch (messageType) {
            case 13007:
                success = (Boolean) params[1];

                self.refreshDisplay();

                // On success the group is reloaded rather than updated in place.
                if (success.booleanValue()) {
                    refreshMembers();
                } else {
                    showToast(R.string.hint_Inivte_Fail);
                }
                break;

            case 13016:
                // Stores the room so that later 13051 results can merge states against it, then
                // syncs by its chat room key.
                chatRoom = (GroupChatRoom) params[1];
                GroupService.syncGroup(this.chatRoom.getChatroomKey());
                showMembers(this.chatRoom.getMemberList());
                // The adapter is already set in onCreate, so this only assigns it when none is
                // present.
                if (memberListView.getAdapter() == null) {
                    memberListView.setAdapter(memberAdapter);
                }
                expandAllGroups();
                self.refreshDisplay();
                break;

            case 13025:
                refreshMembers();
                // The reload is requested before the toast, whatever the outcome in params[1].
                showToast((Boolean) params[1]
                        ? R.string.cancel_invite_success : R.string.cancel_invite_failed);
                break;

            case 13051:
                // 群组中成员更新结束
                List members = (List) params[1];
                // Requires a prior 13016 result, because chatRoom is null until then.
                List chatRoomMembers = this.chatRoom.getMemberList();
                for (GroupMemberImpl member : (List<GroupMemberImpl>) members) {

                    for (GroupMemberImpl chatRoomMember : (List<GroupMemberImpl>) chatRoomMembers) {
                        // Each member takes the state of its own entry in the group list.
                        if (!chatRoomMember.getMoloKey().equals(member.getMoloKey())) {
                        } else if (chatRoomMember.getState() != 1) {
                            member.setState((byte) 0);
                        } else if (chatRoomMember.getState() == 1) {
                            member.setState((byte) 1);
                        }

                    }
                }
                // Members missing from the stored group keep their own state, and showMembers
                // drops any whose state is neither 0 nor 1.
                showMembers(members);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 1 is handled. data must then carry a "member"
        // string array, which is sent as the invitation list.
        if (requestCode == 0 && resultCode == 1) {
            self.showProgress();
            String[] result = (String[]) data.getStringArrayExtra("member");
            GroupService.inviteMembers(groupId, result);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press does one step: it first clears the search text, then hides the search
        // panel, and only then leaves.
        if (!TextUtils.isEmpty(searchInput.getText())) {
            searchInput.setText("");
        } else if (searchPanel.getVisibility() == View.VISIBLE) {
            searchPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.self = this;
        this.memberSections = new ArrayList();
        this.groupService = OfflineService.serviceLocator.getUserHandler();
        this.imageLoader = new ImageLoader(this);
        // The launching intent must carry extras, and a missing "groupid" leaves groupId null.
        groupId = getIntent().getExtras().getString("groupid");

        View view = self.getLayoutInflater().inflate(R.layout.group_members, null);

        ((TextView) view.findViewById(R.id.tv_title)).setText(this.getString(R.string.title_ChooseMember));

        inviteButton = (Button) view.findViewById(R.id.btn_Invite);
        inviteButton.setOnClickListener(clickListener);

        searchButton = (Button) view.findViewById(R.id.btn_title_choose_search);
        searchButton.setOnClickListener(clickListener);

        searchPanel = (LinearLayout) view.findViewById(R.id.ll_title_choose_search);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.ACT_ChooseSearch);
        searchInput.addTextChangedListener(searchWatcher);

        clearSearchButton = (LinearLayout) view.findViewById(R.id.ll_choose_search_clear);
        clearSearchButton.setVisibility(View.GONE);
        clearSearchButton.setOnClickListener(clickListener);

        exitSearchButton = (LinearLayout) view.findViewById(R.id.ll_choose_search_exit);
        exitSearchButton.setOnClickListener(clickListener);

        notFoundView = (TextView) view.findViewById(R.id.tv_NotFound);
        memberAdapter = new MemberListAdapter(self);
        memberListView = (ExpandableListView) view.findViewById(R.id.elv_Members);
        memberListView.setAdapter(memberAdapter);
        // Loading starts here, before the content view is set.
        GroupService.loadGroup(groupId);

        self.setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.groupService.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListener in onPause.
        this.groupService.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the same 13055 message that CreateGroupActivity posts when it is destroyed.
        Message msg = MessageFactory.create(13055);
        OfflineService.appModel.postToDataThread(msg);
    }

}
