/*
 * Shows a list of group-member avatars. Each row holds one NetworkImageView, sized to an eighth of
 * the screen width, whose image the activity's attachment panel loads from the member's key.
 */
package molo.chathistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;

public final class ChatMemberAdapter
  extends BaseAdapter
{
  LayoutInflater inflater;
  public List items;
  ChatHistoryActivity activity;
  
  public ChatMemberAdapter(ChatHistoryActivity paramChatHistoryActivity)
  {
    this.activity = paramChatHistoryActivity;
    this.inflater = LayoutInflater.from(this.activity);
  }
  
  @Override
  public final int getCount()
  {
    // Returns 0 until items is assigned, so the list can be attached before the member list
    // exists.
    if (this.items != null) {
      return this.items.size();
    }
    return 0;
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    if (this.items != null) {
      return this.items.get(paramInt);
    }
    return null;
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    MemberHeadHolder localMemberHeadHolder;
    if (paramView == null)
    {
      localMemberHeadHolder = new MemberHeadHolder(this);
      paramView = this.inflater.inflate(R.layout.chat_member_head_item, null);
      localMemberHeadHolder.image = ((NetworkImageView)paramView.findViewById(R.id.image));
      // The square avatar side is an eighth of the screen width, for example 90 pixels on a
      // 720-pixel-wide screen. It is set only when the row is first inflated.
      localMemberHeadHolder.image.setLayoutParams(new FrameLayout.LayoutParams(OfflineService.screenWidth / 8, OfflineService.screenWidth / 8));
      paramView.setTag(localMemberHeadHolder);
    }
    else
    {
      localMemberHeadHolder = (MemberHeadHolder)paramView.getTag();
    }
    // The position is stored under image_tag so that the avatar loader can tell which row a reused
    // view now shows.
    localMemberHeadHolder.image.setTag(R.id.image_tag, Integer.valueOf(paramInt));
    this.activity.attachmentPanel.showAvatar(((GroupMemberImpl)this.items.get(paramInt)).getMoloKey(), localMemberHeadHolder.image);
    return paramView;
  }
}
