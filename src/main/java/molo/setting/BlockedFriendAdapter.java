/*
 * Supplies rows for a list of blocked contacts, each row showing an avatar, a name and an unblock
 * button. The owning activity pushes a new list through setFriends, which copies it into the
 * adapter's own list and redraws. getView then reads each row's contact by position from that
 * copy. Every unblock button carries its contact's key as a tag, so one listener can serve all
 * rows.
 */
package molo.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.MoloUser;

public final class BlockedFriendAdapter extends BaseAdapter {
    /**
     * Used as the inflation context and for its dialog helper, which loads avatars into rows.
     */
    SettingsBlockFriendActivity activity;

    private List friends;

    /**
     * One listener instance is shared by every row. Rows are told apart by the button tag that
     * getView sets.
     */
    private View.OnClickListener unblockClickListener= new BlockFriendClickListener(this);

    public BlockedFriendAdapter(SettingsBlockFriendActivity activity) {
        this.activity= activity;
        friends= new ArrayList();
    }

    /**
     * Clearing and then adding keeps the adapter's own list object. Later changes to the caller's
     * list do not reach the rows until setFriends is called again.
     */
    public final void setFriends(List friends) {
        this.friends.clear();
        this.friends.addAll(friends);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return friends.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A view is inflated and its children cached in a holder only when no
        // old row is passed in; otherwise the holder is read back from the view's tag.
        if (contentView == null) {
            LayoutInflater inflater= LayoutInflater.from(activity);
            holder= new ViewHolder(this);
            contentView= inflater.inflate(R.layout.contact_listcontent, null);

            holder.itemLayout= (FrameLayout)contentView.findViewById(R.id.ll_list_item);
            holder.selectPanel= (FrameLayout)contentView.findViewById(R.id.img_friend_selectPanel);
            holder.selectorView= (ImageView)contentView.findViewById(R.id.img_friend_selector);
            holder.faceImage= (NetworkImageView)contentView.findViewById(R.id.img_list_face);
            holder.nicknameText= (TextView)contentView.findViewById(R.id.lbl_list_nickname);
            holder.unblockButton= (Button)contentView.findViewById(R.id.btn_LiftLock);
            // Set once at inflation, so recycled rows keep the button visible.
            holder.unblockButton.setVisibility(View.VISIBLE);
            contentView.setTag(holder);
        } else
            holder= (ViewHolder)contentView.getTag();

        ContactBase contact= (ContactBase)friends.get(position);
        if (contact != null && !contact.equals("")) {
            // Each entry is cast to MoloUser, so the list must hold only that subtype; any other
            // ContactBase would throw ClassCastException here.
            MoloUser friend= (MoloUser)contact;

            if (friend != null) {
                activity.dialog.showUserAvatar(friend, holder.faceImage);
                holder.nicknameText.setText(friend.getName());
                // The key is stored on the button because an OnClickListener receives only the
                // clicked view. The shared listener can therefore identify the row's contact from
                // the view alone.
                holder.unblockButton.setTag(friend.getMoloKey());
                holder.unblockButton.setOnClickListener(unblockClickListener);
                holder.moloidText= "" + friend.getMoloid();
            }
        }

        return contentView;
    }
}
