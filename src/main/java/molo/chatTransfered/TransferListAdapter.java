/*
 * Backs one tab's ListView with its own list of room items, which may mix ContactBase and
 * ExtendedChatRoom objects. getView reuses rows through RoomViewHolder tags and binds the item. It
 * marks a row as selected, with a checked image and a different background, when the activity's
 * shared selection contains its room. All rows share one RoomItemClickListener, which finds the
 * row's item through the holder's position.
 */
package molo.chatTransfered;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.R;
import molo.util.CommonUtils;
import molo.ser.chat.ContactBase;

public final class TransferListAdapter extends BaseAdapter {
    ChatTransferActivity activity = null;

    private TransferListFragment fragment = null;

    /**
     * setItems copies into this list rather than keeping the caller's list, so the fragment's
     * rooms and search results are left untouched.
     */
    List items = null;

    /**
     * Maps a chat room key to the up to four member keys RoomViewHolder draws in a type 4 collage;
     * it is filled on first bind and not cleared by this adapter.
     */
    HashMap memberCache = null;
    View.OnClickListener itemClickListener = new RoomItemClickListener(this);

    public TransferListAdapter(ChatTransferActivity activity,
                               TransferListFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = new ArrayList();
        this.memberCache = new HashMap();
    }


    /**
     * Replaces the contents in place and tells the ListView to redraw.
     */
    public final void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();

    }


    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder = null;
        // A new row is inflated and its views looked up only when no recycled row is offered; the
        // holder is then kept in the row's tag for later reuse.
        if (convertView == null) {
            holder = new RoomViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.chat_transfered_adapter, null);
            holder.listItem = (LinearLayout) convertView
                    .findViewById(R.id.ll_list_item);
            holder.listItem.setOnClickListener(itemClickListener);

            holder.multiHead = (CircleLinearLayout) convertView
                    .findViewById(R.id.ll_multiHead);
            holder.headRightLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_mulitHead_R);
            holder.headLeftLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_mulitHead_L);
            holder.headTopLeft = (NetworkImageView) convertView.findViewById(
                R.id.iv_LT_multiImageView);
            holder.headBottomLeft = (NetworkImageView) convertView.findViewById(
                R.id.iv_LB_multiImageView);
            holder.headTopRight = (NetworkImageView) convertView.findViewById(
                R.id.iv_RT_multiImageView);
            holder.headBottomRight = (NetworkImageView) convertView
                    .findViewById(R.id.iv_RB_multiImageView);

            holder.avatar = (NetworkImageView) convertView.findViewById(
                R.id.riv_Head);
            holder.nameText = (TextView) convertView.findViewById(
                R.id.tv_nickname);
            holder.countText = ((TextView) convertView.findViewById(
                R.id.tv_num));
            holder.lastMsgText = ((TextView) convertView
                    .findViewById(R.id.tv_lastmsg));
            holder.selectorImage = ((ImageView) convertView
                    .findViewById(R.id.img_friend_selector));

            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }
        // Position is set before bind so that a click on a recycled row resolves to the item it
        // now shows.
        holder.position = position;
        holder.bind(this.items.get(position));
        boolean selected = false;

        Object obj = this.items.get(position);
        // Chat entries are compared through their serverRoom, the same reduction
        // RoomItemClickListener uses when storing, so both sides check the same kind of object.
        ContactBase room = (obj instanceof ContactBase) ? (ContactBase) obj
                : ((ExtendedChatRoom) obj).serverRoom;
        // Calling refreshBroadcastVisibility also refreshes the send button label for each row
        // drawn.
        selected = holder.adapter.activity.refreshBroadcastVisibility()
                .contains(room);
        CommonUtils.setCheckedImage(holder.selectorImage, selected);
        holder.listItem
                .setBackgroundResource(!selected ? R.color.friend_base_color
                        : R.color.btn_false_color2);

        convertView.setEnabled(true);
        return convertView;
    }
}
