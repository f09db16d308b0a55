/*
 * Expandable-list adapter that shows ContactGroup sections as headers and their contacts as member
 * rows. setGroups copies a caller's list into the adapter's own list and refreshes it. Each child
 * row gets the shared ChildClickListener, which reads the holder and contact tags set here and
 * opens the FriendDetailActivity popup in the adapter's one dialog.
 */
package gs.molo.moloapp.group;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.ContactGroup;
import molo.util.CommonUtils;

public final class MemberListAdapter extends BaseExpandableListAdapter
{
    GroupMemberActivity activity;
    private List groups;
    FriendDetailActivity friendPopup;
    Dialog dialog;
    /**
     * One listener instance serves every child row; it tells rows apart through the tags set in
     * getChildView.
     */
    View.OnClickListener childClickListener;
    
    public MemberListAdapter(final GroupMemberActivity groupMemberActivity) {
        this.activity = null;
        this.groups = null;
        this.friendPopup = null;
        this.dialog = null;
        this.childClickListener = new ChildClickListener(this);
        this.activity = groupMemberActivity;
        this.groups = new ArrayList();
        // The dialog and the popup controller are made once per adapter and reused for every
        // tapped member.
        this.dialog = new Dialog(groupMemberActivity, R.style.dialog);
        this.friendPopup = new FriendDetailActivity(groupMemberActivity, this.dialog);
    }
    
    /**
     * Clearing and refilling the adapter's own list means later changes to the passed list do not
     * show until setGroups is called again; the new contents redraw at once.
     */
    public final void setGroups(final List groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        this.notifyDataSetChanged();
    }
    
    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        // Returns null when a section has no contact list, otherwise the contact at childPosition.
        if (((ContactGroup)this.groups.get(groupPosition)).contacts != null) {
            return ((ContactGroup)this.groups.get(groupPosition)).contacts.get(childPosition);
        }
        return null;
    }
    
    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }
    
    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered; the holder and click
        // listener set here stay with the view through reuse.
        if (convertView == null) {
            final LayoutInflater groupInflate = LayoutInflater.from(this.activity);
            viewHolder = new ChildViewHolder(this, (byte)0);
            convertView = groupInflate.inflate(R.layout.group_member_info, null);
            viewHolder.avatar = (NetworkImageView)convertView.findViewById(R.id.img_face);
            viewHolder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
            convertView.setOnClickListener(this.childClickListener);
            convertView.setTag((Object)viewHolder);
        }
        else {
            viewHolder = (ChildViewHolder)convertView.getTag();
        }
        // The section index is rewritten on every bind because a recycled row can move to another
        // section, and ChildClickListener branches on it.
        viewHolder.groupIndex = groupPosition;
        final ContactBase obj = (ContactBase)((ContactGroup)this.groups.get(groupPosition)).contacts.get(childPosition);
        viewHolder.nickname.setText((CharSequence)obj.getRoomName());
        // The contact is stored on the avatar so that a tap can find which member the row shows.
        viewHolder.avatar.setTag((Object)obj);
        // The avatar is loaded by the contact's chatroom key through the activity's image loader;
        // viewHolder.adapter is this adapter.
        viewHolder.adapter.activity.imageLoader.showAvatar(obj.getChatroomKey(), viewHolder.avatar);
        return convertView;
    }
    
    @Override
    public final int getChildrenCount(final int groupPosition) {
        return ((ContactGroup)this.groups.get(groupPosition)).contacts.size();
    }
    
    @Override
    public final Object getGroup(final int groupPosition) {
        return (this.groups != null) ? this.groups.get(groupPosition) : null;
    }
    
    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }
    
    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            final LayoutInflater groupInflate = LayoutInflater.from(this.activity);
            viewHolder = new GroupViewHolder(this, (byte)0);
            convertView = groupInflate.inflate(R.layout.grouplist_title, null);
            viewHolder.arrow = (ImageView)convertView.findViewById(R.id.img_arrow);
            viewHolder.title = (TextView)convertView.findViewById(R.id.tv_GroupTitle);
            convertView.setTag((Object)viewHolder);
        }
        else {
            viewHolder = (GroupViewHolder)convertView.getTag();
        }
        final ContactGroup friendSection = (ContactGroup)this.groups.get(groupPosition);
        // The title shows the section name followed by its contact count in brackets; for example,
        // a section named Team with 3 contacts reads "Team(3)".
        viewHolder.title.setText((CharSequence)(friendSection.name + "(" + friendSection.contacts.size() + ")"));
        CommonUtils.setUnderImage(viewHolder.arrow, isExpanded);
        return convertView;
    }
    
    @Override
    public final boolean hasStableIds() {
        // Ids are just positions, so they change whenever sections or contacts shift, which is why
        // they are not declared stable.
        return false;
    }
    
    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Rows are not selectable through the list; taps are handled by the OnClickListener set on
        // each row in getChildView.
        return false;
    }
}
