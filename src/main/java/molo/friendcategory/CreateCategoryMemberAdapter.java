/*
 * Lists the members of a category being created, each row with an avatar, a name and a remove
 * button. All rows share one RemoveFriendClickListener. It finds its row through the holder tagged
 * on the button, and it reaches the list and the activity's dialog through this adapter. getItem
 * and getItemId always return null and 0, so callers work from getMembers instead.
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

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

public final class CreateCategoryMemberAdapter extends BaseAdapter {

    CreateFriendCategoryActivity activity;
    /**
     * Points at this adapter so that listeners holding it can call notifyDataSetChanged.
     */
    CreateCategoryMemberAdapter self;
    /**
     * This live list is what the rows show; getMembers returns this same list, not a copy.
     */
    List members = new ArrayList();
    View.OnClickListener removeListener = new RemoveFriendClickListener(this);

    public CreateCategoryMemberAdapter(CreateFriendCategoryActivity activity) {
        this.activity = activity;
        this.self = this;
    }

    public final List getMembers() {
        return this.members;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the argument do not
     * reach it.
     */
    public final void setMembers(List list) {
        this.members.clear();
        this.members.addAll(list);
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        return this.members.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        MemberViewHolder holder;
        // A fresh row is wired once: the holder is stored on both the row and its button, and the
        // message label is hidden for as long as the row is reused.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            holder = new MemberViewHolder(this);
            itemView = inflater.inflate(R.layout.contact_listcontent, null);
            holder.msgView = (TextView) itemView.findViewById(R.id.lbl_list_msg);
            holder.msgView.setVisibility(View.GONE);
            holder.itemLayout = (FrameLayout) itemView.findViewById(R.id.ll_list_item);
            holder.faceView = (NetworkImageView) itemView.findViewById(R.id.img_list_face);
            holder.nameView = (TextView) itemView.findViewById(R.id.lbl_list_nickname);
            holder.removeButton = (Button) itemView.findViewById(R.id.btn_LiftDelete);
            holder.removeButton.setText(OfflineService.instance.getString(R.string.string_remove));
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.removeButton.setTag(holder);
            holder.removeButton.setOnClickListener(this.removeListener);
            itemView.setTag(holder);
        }
        else {
            itemView = convertView;
            holder = (MemberViewHolder) itemView.getTag();
        }

        MoloUser member = (MoloUser) this.members.get(position);
        if(member == null) {
            return itemView;
        }

        holder.contact = member;
        holder.nameView.setText(member.getShowName());
        this.activity.imageLoader.showAvatar(member.getMoloKey(), holder.faceView);
        // In mode 1 the user's own entry cannot be removed
        if(this.activity.mode == 1 && member.getMoloid() == this.activity.myId.longValue()) {
            holder.removeButton.setVisibility(View.GONE);
        }
        else {
            // Visibility is set in both branches because rows are reused. Without this, a row that
            // hid the button for the user's own entry would keep it hidden for other members.
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        return itemView;
    }
}
