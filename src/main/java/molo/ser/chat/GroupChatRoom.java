/*
 * Presents a stored group as a chat room contact. It copies the group's fields and reads the
 * member list from the app model's group manager on every call, not from a cached copy. Room type,
 * name and member count are derived from the group type and from the members whose state is 1.
 */
package molo.ser.chat;

import android.text.TextUtils;

import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.member.GroupMemberImpl;

import java.util.List;

import molo.appc.OfflineService;

public final class GroupChatRoom extends BaseGroup implements ContactBase
{
  public GroupChatRoom(final String gid)
  {
    super(gid);
  }

  public GroupChatRoom(final BaseGroup g)
  {
    super(g.getGid(), g.getType(), g.getIcon(), g.getName(), g.getMemberCount(), g.getNeedNotifyMsg(), g.getAuthCode());
  }

  public final List getMemberList()
  {
    return OfflineService.appModel.groupManager.getGroupMemberList(this.getGid());
  }

  @Override
public final String getChatroomKey()
  {
    return this.getGid();
  }

  @Override
public final long getRoomerMoloID()
  {
    return 0;
  }

  @Override
public final byte getRoomType()
  {
    // Group type 0 maps to room type 2, type 1 maps to 4, and any other type maps to 5.
    if (super.getType() == 0)
    {
      return 2;
    }
    else if (super.getType() == 1)
    {
      return 4;
    }
    return 5;
  }

  @Override
public final String getRoomName()
  {
    if (super.getType() == 1)
    {
      // Joins the names of the active members
      String name = "";
      final List<GroupMemberImpl> roomMemberList = this.getMemberList();
      for (int i = 0; i < roomMemberList.size(); i++)
      {
    	  final GroupMemberImpl chatUserInfo = roomMemberList.get(i);
        if (chatUserInfo.getState() == 1)
        {
          // The comma is added only once name is non-empty, so active members Ann and Bo give
          // "Ann,Bo" with no leading comma.
          name += (TextUtils.isEmpty(name) ? "" : ",") + chatUserInfo.getChatUserInfo().getName();
        }
      }
      return name;
    }
    return this.getName();
  }

  @Override
public final String getImageKey()
  {
    return String.valueOf(this.getIcon());
  }

  @Override
public final int getRoomMemberCount()
  {
    // Counts only members in state 1, the same filter getRoomName uses, so the result can be lower
    // than the group's stored member count.
    int count = 0;
    final List<GroupMemberImpl> roomMemberList = this.getMemberList();
    for (int i = 0; i < roomMemberList.size(); i++)
    {
      if (roomMemberList.get(i).getState() == 1)
      {
        count++;
      }
    }
    return count;
  }

  @Override
public final String getRoomStatus()
  {
    return String.valueOf(this.getType());
  }
}
