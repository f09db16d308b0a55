/*
 * Shows the editable member list of an existing category and keeps two lists. members is the
 * snapshot taken when setMembers is called. visibleMembers is what the rows show and what
 * confirmed removals shrink. SaveCategoryClickListener compares the two to find added and removed
 * members, and the changed flag records that a removal was confirmed.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.ser.chat.MoloUser;

public final class EditCategoryMemberAdapter extends BaseAdapter {

    EditFriendCategoryActivity activity;
    /**
     * ConfirmEditRemoveClickListener sets this to true; nothing in this class resets it.
     */
    boolean changed;
    /**
     * The baseline for the save comparison; within this class only setMembers changes it.
     */
    private List members;
    EditCategoryMemberAdapter self;
    View.OnClickListener removeListener = new EditRemoveClickListener(this);
    List visibleMembers;

    public EditCategoryMemberAdapter(EditFriendCategoryActivity activity) {
        this.members = new ArrayList();
        this.visibleMembers = new ArrayList();
        this.changed = false;
        this.activity = activity;
        this.self = this;
    }

    public final List getMembers() {
        return this.members;
    }

    /**
     * Resets both lists to the same contents, so right after this call there are no differences to
     * save.
     */
    public final void setMembers(List list) {
        this.members.clear();
        this.members.addAll(list);
        this.visibleMembers.clear();
        this.visibleMembers.addAll(list);
        this.notifyDataSetChanged();
    }

    public final List getVisibleMembers() {
        return this.visibleMembers;
    }

    /**
     * Replaces only the shown list and keeps the baseline, so a later save sees the difference as
     * added or removed members.
     */
    public final void setVisibleMembers(List list) {
        this.visibleMembers.clear();
        this.visibleMembers.addAll(list);
        this.notifyDataSetChanged();
    }

    public final boolean isChanged() {
        return this.changed;
    }

    /**
     * Rows come from visibleMembers, so removed members disappear at once while the baseline still
     * holds them.
     */
    public final int getCount() {
        return this.visibleMembers.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        EditMemberViewHolder holder;
        // The remove button is made visible at inflation and is not hidden later, so every row,
        // including the user's own, can be removed.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            holder = new EditMemberViewHolder(this);
            itemView = inflater.inflate(R.layout.contact_listcontent, null);
            holder.itemLayout = (FrameLayout) itemView.findViewById(R.id.ll_list_item);
            holder.faceView = (NetworkImageView) itemView.findViewById(R.id.img_list_face);
            holder.nameView = (TextView) itemView.findViewById(R.id.lbl_list_nickname);
            holder.removeButton = (Button) itemView.findViewById(R.id.btn_LiftDelete);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.removeButton.setTag(holder);
            holder.removeButton.setOnClickListener(this.removeListener);
            itemView.setTag(holder);
        }
        else {
            itemView = convertView;
            holder = (EditMemberViewHolder) itemView.getTag();
        }

        MoloUser member = (MoloUser) this.visibleMembers.get(position);
        if(member == null) {
            return itemView;
        }

        holder.contact = member;
        holder.nameView.setText(member.getShowName());
        this.activity.imageLoader.showAvatar(member.getMoloKey(), holder.faceView);
        return itemView;
    }
}
