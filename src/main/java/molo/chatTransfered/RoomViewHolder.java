/*
 * Holds the views of one transfer row, built once by TransferListAdapter.getView and reused as
 * rows recycle, and fills them from either a ContactBase or an ExtendedChatRoom. Single users get
 * one avatar and a status or last message line. Rooms with members show a member count. Room type
 * 4 shows a collage of up to four member heads, whose keys are cached per chat room in the
 * adapter.
 */
package molo.chatTransfered;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

final class RoomViewHolder {
    final TransferListAdapter adapter;

    public LinearLayout listItem;
    public CircleLinearLayout multiHead;
    public LinearLayout headRightLayout;
    public LinearLayout headLeftLayout;
    public NetworkImageView headTopLeft;
    public NetworkImageView headBottomLeft;
    public NetworkImageView headTopRight;
    public NetworkImageView headBottomRight;
    public NetworkImageView avatar;
    public TextView nameText;
    public TextView countText;//群已存在人员数量
    public TextView lastMsgText;
    public ImageView selectorImage;
    /**
     * Index into the adapter's items, refreshed on every bind and read back by
     * RoomItemClickListener.
     */
    public int position;


    RoomViewHolder(TransferListAdapter adapter) {
        this.adapter = adapter;
        this.listItem = null;
        this.multiHead = null;
        this.headRightLayout = null;
        this.headLeftLayout = null;
        this.headTopLeft = null;
        this.headBottomLeft = null;
        this.headTopRight = null;
        this.headBottomRight = null;
        this.avatar = null;
        this.nameText = null;
        this.countText = null;
        this.lastMsgText = null;
        this.selectorImage = null;
        this.position = 0;
    }

    /**
     * Lays out up to four head images: the count decides which quadrants are visible, then images
     * fill top left, top right, bottom right and bottom left in that order. For example, three
     * keys show the right column with both its images and hide bottom left. Any image past the
     * fourth would also land in bottom left, but bindChatRoom never passes more than four.
     */
    private void loadHeadImages(List images)
    {
        if (images.size() < 2) {// 0~1张图片
            this.headRightLayout.setVisibility(View.GONE);
            this.headBottomRight.setVisibility(View.GONE);
            this.headTopRight.setVisibility(View.GONE);
            this.headBottomLeft.setVisibility(View.GONE);
        } else if (images.size() == 2) {// 两张图片
            this.headRightLayout.setVisibility(View.VISIBLE);
            this.headBottomRight.setVisibility(View.GONE);
            this.headTopRight.setVisibility(View.VISIBLE);
            this.headBottomLeft.setVisibility(View.GONE);
        } else if (images.size() == 3) {// 3张
            this.headRightLayout.setVisibility(View.VISIBLE);
            this.headBottomRight.setVisibility(View.VISIBLE);
            this.headTopRight.setVisibility(View.VISIBLE);
            this.headBottomLeft.setVisibility(View.GONE);
        } else {
            this.headRightLayout.setVisibility(View.VISIBLE);
            this.headBottomRight.setVisibility(View.VISIBLE);
            this.headTopRight.setVisibility(View.VISIBLE);
            this.headBottomLeft.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < images.size(); i++) {
            String headFileName = (String) images.get(i);
            NetworkImageView view = null;
            if (i == 0) {
                view = this.headTopLeft;
            } else if (i == 1) {
                view = this.headTopRight;
            } else if (i == 2) {
                view = this.headBottomRight;
            } else view = this.headBottomLeft;

            adapter.activity.helper.showAvatar(headFileName,view);
        }
    }

    private void bindChatRoom(ExtendedChatRoom room) {
        // Types 1, 3 and 127 show the room owner's avatar from the friend manager; 2 shows the
        // room's own avatar and member count; 4 shows the member collage. Other types change no
        // avatar or count views and only get the name and last message set below.
        switch (room.roomType) {
            case 1:
            case 3:
            case 127:
                this.avatar.setVisibility(View.VISIBLE);
                this.multiHead.setVisibility(View.GONE);

                MoloUser moloUser = OfflineService.appModel.friendManager
                        .findPlayer(room.serverRoom.getRoomerMoloID());
                adapter.activity.helper.showUserAvatar(moloUser,this.avatar);

                this.countText.setVisibility(View.GONE);
                break;
            case 2:
                this.avatar.setVisibility(View.VISIBLE);
                this.multiHead.setVisibility(View.GONE);
                adapter.activity.helper.showAvatarFor(room.serverRoom,this.avatar);
                this.countText.setVisibility(View.VISIBLE);
                this.countText.setText("("
                        + room.serverRoom.getRoomMemberCount() + ")");
                break;
            case 4:
                this.avatar.setVisibility(View.GONE);
                this.multiHead.setVisibility(View.VISIBLE);

                // The collage keys are computed once per chat room key and then taken from the
                // adapter's memberCache, so later member changes are not seen while this adapter
                // lives.
                List heads = (List) this.adapter.memberCache.get(room.serverRoom.getChatroomKey());
                List members = ((GroupChatRoom) room.serverRoom).getMemberList();
                if (heads == null) {
                    heads = new ArrayList();
                    for (GroupMemberImpl member : (List<GroupMemberImpl>) members) {
                        // Only members in state 1 count, and only the first four of them in list
                        // order are kept.
                        if (member.getState() == 1) {
                            if (heads.size() < 4) {
                                heads.add(member.getMoloKey());
                            }
                        }
                    }
                    this.adapter.memberCache.put(
                            room.serverRoom.getChatroomKey(), heads);
                }

                loadHeadImages(heads);
                this.countText.setVisibility(View.VISIBLE);
                this.countText.setText("("
                        + room.serverRoom.getRoomMemberCount() + ")");
        }

        this.nameText.setText(room.getRoomName());

        this.lastMsgText.setVisibility(View.VISIBLE);
        // Chat rows always show the formatted last message in the chat color, replacing the status
        // color a contact binding may have left on a recycled row.
        this.lastMsgText.setText(AppUtils.formatMessageContent(room
                .getLastMsg()));
        this.lastMsgText.setTextColor(this.adapter.activity.getResources()
                .getColor(R.color.chat_lastmsg_color));

    }

    /**
     * ContactBase items with room type 1 are single users: the status line is shown on one line in
     * the friend status color, and only when it is non-empty. Other ContactBase types are drawn as
     * rooms with a member count and no status line. Anything else must be an ExtendedChatRoom, as
     * the cast requires.
     */
    public final void bind(Object handled) {
        if ((handled instanceof ContactBase)) {
            ContactBase chatroom = (ContactBase) handled;
            if (chatroom.getRoomType() == 1) {
                this.multiHead.setVisibility(View.GONE);
                this.avatar.setVisibility(View.VISIBLE);
                this.countText.setVisibility(View.GONE);
                this.nameText.setText(chatroom.getRoomName());

                String msg = chatroom.getRoomStatus();
                this.lastMsgText.setText(msg);
                this.lastMsgText.setMaxLines(1);
                this.lastMsgText.setTextColor(this.adapter.activity
                    .getResources().getColor(R.color.friend_status_color));
                this.lastMsgText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE
                    : View.VISIBLE);

                MoloUser moloUser = OfflineService.appModel.friendManager
                    .findPlayer(chatroom.getRoomerMoloID());

                adapter.activity.helper.showUserAvatar(moloUser,this.avatar);
            } else {
                this.multiHead.setVisibility(View.GONE);
                this.avatar.setVisibility(View.VISIBLE);

                this.lastMsgText.setVisibility(View.GONE);
                this.countText.setVisibility(View.VISIBLE);
                this.countText.setText("(" + chatroom.getRoomMemberCount()
                    + ")");

                this.nameText.setText(chatroom.getRoomName());
                // Room avatars are looked up by chat room key, while the user avatar above goes
                // through the friend manager's MoloUser.
                adapter.activity.helper.showAvatar(chatroom.getChatroomKey(),this.avatar);
            }
        } else {
            bindChatRoom((ExtendedChatRoom) handled);
        }
    }
}
