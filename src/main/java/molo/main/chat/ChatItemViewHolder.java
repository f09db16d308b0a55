/*
 * Holds the views of one chat list row and fills them from a ChatGroup entry. bind stores the
 * group and position, which the click listener later reads back from the view tag. It then picks
 * the room according to the group's mode and sets the avatar, member count and title according to
 * room type. In mode 0 the row shows how many messages matched. In other modes it shows the last
 * message and its time, highlights filterText in the title, and in mode 1 shortens long titles so
 * the keyword stays visible. Member avatar keys for type 4 rooms are cached per room key in the
 * adapter's childCache.
 */
package molo.main.chat;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.a.util.AppUtils;
import molo.a.util.EmoticonParser;
import molo.util.CommonUtils;

final class ChatItemViewHolder
{
	final ChatGroupAdapter adapter;

    public FrameLayout frame = null;
	public CircleLinearLayout groupAvatarLayout = null;
	public LinearLayout avatarRow = null;
	public LinearLayout contentLayout = null;
	public NetworkImageView avatarImage1 = null;
	public NetworkImageView avatarImage4 = null;
	public NetworkImageView avatarImage2 = null;
	public NetworkImageView avatarImage3 = null;
	public NetworkImageView singleAvatar = null;
	public TextView titleText = null;
	public TextView memberCountText = null;
	public TextView matchCountText = null;
	public TextView lastMessageText = null;
    /**
     * Set by bind and read by the click listener to find the same room again.
     */
    public Integer position = 0;
	public ChatGroup roomData = null;
	public ImageView expandIcon = null;

    ChatItemViewHolder(ChatGroupAdapter chatGroupAdapter) {
        this.adapter = chatGroupAdapter;
    }

    /**
     * Delegates to the one-argument constructor; the byte argument is ignored.
     */
    ChatItemViewHolder(ChatGroupAdapter chatGroupAdapter, byte b0) {
        this(chatGroupAdapter);
    }

    /**
     * Sets slot visibility from the list size, then loads each key into its slot. For example,
     * three keys show the row and slots 2 and 3 and hide slot 4. Fewer than two keys hide the row
     * and slots 2 to 4. avatarImage1 is never hidden here.
     */
    private void loadAvatars(List<String> avatarUrls) {
        if (avatarUrls.size() < 2) {
            this.avatarRow.setVisibility(View.GONE);
            this.avatarImage3.setVisibility(View.GONE);
            this.avatarImage2.setVisibility(View.GONE);
            this.avatarImage4.setVisibility(View.GONE);
        } else if (avatarUrls.size() == 2) {
            this.avatarRow.setVisibility(View.VISIBLE);
            this.avatarImage3.setVisibility(View.GONE);
            this.avatarImage2.setVisibility(View.VISIBLE);
            this.avatarImage4.setVisibility(View.GONE);
        } else if (avatarUrls.size() == 3) {
            this.avatarRow.setVisibility(View.VISIBLE);
            this.avatarImage3.setVisibility(View.VISIBLE);
            this.avatarImage2.setVisibility(View.VISIBLE);
            this.avatarImage4.setVisibility(View.GONE);
        } else {
            this.avatarRow.setVisibility(View.VISIBLE);
            this.avatarImage3.setVisibility(View.VISIBLE);
            this.avatarImage2.setVisibility(View.VISIBLE);
            this.avatarImage4.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < avatarUrls.size(); i++) {
            String avatarUrl = avatarUrls.get(i);
            // Indexes 0 to 3 map to slots 1 to 4, and any later index would also land in
            // avatarImage4; the list built in bind holds at most four keys.
            NetworkImageView avatarImageView = i == 0 ? this.avatarImage1 : i == 1 ? this.avatarImage2 : i == 2 ? this.avatarImage3 : this.avatarImage4;
            adapter.activity.contentAdapter.showAvatar(avatarUrl, avatarImageView);
        }
    }

    public final void bind(ChatGroup data, int position) {
        this.roomData = data;
        this.position = position;
        ExtendedChatRoom room;
        // Mode 0 fetches the room through getRoomAt, while other modes index the getRooms list
        // directly.
        if (data.mode == 0) {
            room = data.getRoomAt(position);
        } else {
            room = (ExtendedChatRoom) data.getRooms().get(position);
        }
        String roomName = room.getRoomName();
        // Types 1, 3 and 127 show a user avatar without a member count, type 2 shows the room
        // avatar with a count, and type 4 shows the composite avatar. Any other type leaves these
        // views as a recycled row last set them.
        switch (room.roomType) {
            case 1:
            case 3:
            case 127:
                this.singleAvatar.setVisibility(View.VISIBLE);
                this.groupAvatarLayout.setVisibility(View.GONE);
                MoloUser friend = OfflineService.appModel.friendManager.findPlayer(room.serverRoom.getRoomerMoloID());

                adapter.activity.contentAdapter.showUserAvatar(friend, this.singleAvatar);
                this.memberCountText.setVisibility(View.GONE);
                break;
            case 2:
                this.singleAvatar.setVisibility(View.VISIBLE);
                this.groupAvatarLayout.setVisibility(View.GONE);
                adapter.activity.contentAdapter.showAvatarFor(room.serverRoom, this.singleAvatar);
                this.memberCountText.setVisibility(View.VISIBLE);
                this.memberCountText.setText("(" + room.serverRoom.getRoomMemberCount() + ")");
                break;
            case 4:
                this.singleAvatar.setVisibility(View.GONE);
                this.groupAvatarLayout.setVisibility(View.VISIBLE);
                // The key list is built only when the cache has no entry for this room key, so
                // later binds in this method reuse it unchanged.
                List<String> avatarUrls = (List<String>) adapter.childCache.get(room.serverRoom.getChatroomKey());
                List<GroupMemberImpl> members = ((GroupChatRoom) room.serverRoom).getMemberList();
                if (avatarUrls == null) {
                    avatarUrls = new ArrayList<>();
                    for (GroupMemberImpl member : members) {
                        // Collects the keys of the first four members whose state is 1; they are
                        // passed to showAvatar as avatar URLs.
                        if (member.getState() == 1 && avatarUrls.size() < 4)
                            avatarUrls.add(member.getMoloKey());
                    }
                    adapter.childCache.put(room.serverRoom.getChatroomKey(), avatarUrls);
                }

                // For type 4 the title is rebuilt from the names of state-1 members joined by
                // commas, such as "Ann,Bo,Cy", replacing getRoomName.
                roomName = "";
                for (GroupMemberImpl member : members) {
                    if (member.getState() == 1)
                        roomName = (!TextUtils.isEmpty(roomName) ? roomName + "," : roomName) + member.getChatUserInfo().getName();
                }

                loadAvatars(avatarUrls);
                this.memberCountText.setVisibility(View.VISIBLE);
                this.memberCountText.setText("(" + room.serverRoom.getRoomMemberCount() + ")");
                break;
            default:
                break;
        }

        this.matchCountText.setVisibility(View.VISIBLE);
        if (roomData.mode == 0) {
            int matchCount;
            matchCount = roomData.getMatches(position).size();
            this.matchCountText.setText(String.format(OfflineService.instance.getString(R.string.chat_search_find), matchCount));
            // The expand icon appears only for more than one match, the same case in which the
            // click listener opens the search list.
            if (matchCount > 1) {
                this.expandIcon.setVisibility(View.VISIBLE);
            } else {
                this.expandIcon.setVisibility(View.GONE);
            }

            this.lastMessageText.setVisibility(View.GONE);
            this.titleText.setText(roomName);

        } else {
            // Outside mode 0, matchCountText holds the last message and lastMessageText holds its
            // formatted time.
            this.matchCountText.setText(AppUtils.formatMessageContent(room.getLastMsg()));
            this.lastMessageText.setText(adapter.timeFormatter.formatTimestamp(Long.valueOf(CommonUtils.convertFileTime(room.getLastMsgTime()))));
            // The title is prefixed with "01\t" and filterText is highlighted in the foreground
            // colour "#0000ff".
            Spannable title = EmoticonParser.parseHighlighted(adapter.activity, "01\t" + roomName, adapter.filterText, EmoticonParser.MODE_FOREGROUND, "#0000ff");
            this.titleText.setText(title);
        }

        // Width budgets are counted in multiples of the text size, which is used as an estimate of
        // the width of one character.
        int matchLen = 10;
        TextPaint p = this.titleText.getPaint();
        float textWidth = p.getTextSize();

        int groupTitleStartIndex;

        //Shorten the title only when listing rooms, not search matches.
        if (roomData.mode != 1) return;

        //Shorten the title of every room other than a multi-member group
        switch (room.roomType) {
            default:
                // The text size cancels out, so the test is length above 10. For example, a
                // 14-character name is first cut at its end to 10 text sizes.
                if (roomName.length() * textWidth > matchLen * textWidth) {
                    String title = TextUtils.ellipsize(roomName, p, textWidth * matchLen, TextUtils.TruncateAt.END).toString();
                    // If the end cut removed the keyword, middle cuts at 7 to 10 text sizes are
                    // tried, stopping at the first that keeps it. If none keeps it, the 10-size
                    // attempt is used.
                    if (!title.contains(adapter.filterText)) {
                        for (groupTitleStartIndex = 7; groupTitleStartIndex <= matchLen; groupTitleStartIndex++) {
                            title = TextUtils.ellipsize(roomName, p, groupTitleStartIndex * textWidth,
                                    TextUtils.TruncateAt.MIDDLE).toString();
                            if (title.contains(adapter.filterText)) break;
                        }
                    }
                    Spannable result = EmoticonParser.parseHighlighted(adapter.activity, "01\t" + title, adapter.filterText, EmoticonParser.MODE_FOREGROUND, "#0000ff");
                    this.titleText.setText(result);
                }
                break;
            case 4:
                //Shorten each member name and join the results.
                matchLen = 6;
                // The whole joined group title gets a budget of 12 text sizes.
                int totalMatchLen = matchLen * 2;
                String names[] = roomName.split(",");
                String result = "";
                int startLen;
                for (groupTitleStartIndex = 0; groupTitleStartIndex < names.length; groupTitleStartIndex++) {
                    // Names without the keyword are end-cut to 6 text sizes. A matching first name
                    // is kept whole.
                    if (!names[groupTitleStartIndex].contains(adapter.filterText)) {
                        names[groupTitleStartIndex] = TextUtils.ellipsize(names[groupTitleStartIndex], p, textWidth * matchLen,
                                TextUtils.TruncateAt.END).toString();
                    } else {
                        if (groupTitleStartIndex > 0) {
                            //A name matching the keyword is shortened around the keyword,
                            //but only used if it still fits in the remaining width.
                            float lastLen = textWidth * totalMatchLen - result.length() * textWidth;
                            String lastPart = "";
                            for (startLen = 7; startLen <= 10; startLen++) {
                                lastPart = TextUtils.ellipsize(names[groupTitleStartIndex], p, startLen * textWidth, TextUtils.TruncateAt.MIDDLE).toString();
                                if (lastPart.contains(adapter.filterText)) break;
                            }
                            if (lastLen > lastPart.length() * textWidth)
                                names[groupTitleStartIndex] = lastPart;
                        }
                    }
                    // A comma follows every name except the last.
                    result += names[groupTitleStartIndex] + (groupTitleStartIndex < names.length - 1 ? "," : "");
                }
                Spannable title = EmoticonParser.parseHighlighted(adapter.activity, "01\t" + result, adapter.filterText, EmoticonParser.MODE_FOREGROUND, "#0000ff");
                this.titleText.setText(title);
                break;
        }
    }
}
