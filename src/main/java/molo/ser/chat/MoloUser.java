/*
 * Holds a contact user on top of the stored user record, adding a network address, sync
 * timestamps, a group id and a tag, and presents the user as a one-member chat room. The two name
 * setters keep the stored show name in step with one rule: a non-empty custom name wins over the
 * plain name. getShowName applies the same rule when it reads.
 */
package molo.ser.chat;

import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.database.BaseUser;

import java.util.List;

public class MoloUser extends BaseUser implements Cloneable, ContactBase
{
  public static final int ADD_BY_NONE = 0;
  public static final int ADD_BY_QRCODE = 1;
  public static final int ADD_BY_CONTACT = 2;
  public static final int ADD_BY_PUBLICID = 3;
  public static final int ADD_BY_FRIEND_INTRO = 4;
  public static final int ADD_BY_SHAKING = 5;

  public static final int RELATION_TYPE_FRIEND = 1;
  public static final int RELATION_TYPE_INVITEFRIEND = 2;
  public static final int RELATION_TYPE_BLACKER = 3;
  public static final int RELATION_TYPE_DELETE = 4;
  public static final int RELATION_TYPE_STRANGER = 5;
  public static final int RELATION_TYPE_OFFICIAL = 6;

  public static final int CLASS_NOCLASS = 0;
  public static final int CLASS_HIDDENCLASS = 1000;

  public boolean isSync = false;
  public String address = "";
  public int port = 0;
  private String tag;

  public long syncST;
  public long nameST;
  public long customNameST;
  public long statusST;

  public String groupid;

  public MoloUser()
  {
    // Delegates to the id constructor, so a default user has moloid 0, empty texts and
    // RELATION_TYPE_DELETE.
    this(0);
  }

  public MoloUser(final BaseUser user)
  {
    // Builds the user field by field from the given user's getters; address, port, tag and group
    // id keep their defaults.
    super(user.getPlayerID(), user.getMoloid(), user.getName(), user.getCustomName(), user.getShowName(), user.getStatus(), user.getSerivceID(), user.getMoloKey(), user.getChatroomKey(), user.getRelationType(), user.getClassID(), user.getCreateTime(), user.getSyncTime(), user.getNotifyUpdateTime(), user.getAddFriendTime(), user.getHeadCT(), user.getIsFavorite(), user.getIntro(), user.getAddBy(), user.getCountryCode(), user.getPhoneNumber(), user.getNeedNotifyMsg());
  }

  public MoloUser(final long moloId, final String address, final int port)
  {
    // Unlike the moloid-only constructor, this one leaves the name, key and relation fields at
    // whatever BaseUser's default constructor gives them.
    this.setMoloid(moloId);
    this.address = address;
    this.port = port;
  }

  public MoloUser(final long moloId)
  {
    // Starts a user with empty strings for its texts and RELATION_TYPE_DELETE.
    this.setMoloid(moloId);
    this.setName("");
    this.setCustomName("");
    this.setStatus("");
    this.setSerivceID(0);
    this.setMoloKey("");
    this.setRelationType(MoloUser.RELATION_TYPE_DELETE);
    this.setClassID(MoloUser.CLASS_NOCLASS);
    this.setHeadCT(0);
  }

  @Override
  public MoloUser clone()
  {
    MoloUser o = null;
    try
    {
      // Object.clone makes a shallow copy, so the clone shares strings and other object fields
      // with this user; if cloning fails, the error is logged and null is returned.
      o = (MoloUser) super.clone();
    }
    catch (final CloneNotSupportedException e)
    {
      Log.e("debug", e.getMessage());
    }
    return o;
  }

  @Override
public String getChatroomKey()
  {
    return super.getChatroomKey();
  }

  public String getGroupid()
  {
    return groupid;
  }

  @Override
public byte getRoomType()
  {
    // Friends become room type 1 and official accounts become 3; every other relation, including
    // strangers and blocked users, gives 127.
    switch (this.getRelationType())
    {
      case MoloUser.RELATION_TYPE_FRIEND:
        return 1;
      case MoloUser.RELATION_TYPE_OFFICIAL:
        return 3;
      default:
        return 127;
    }
  }

  @Override
public String getRoomName()
  {
    return this.getShowName();
  }

  @Override
public long getRoomerMoloID()
  {
    return this.getMoloid();
  }

  public List getRoomMemberList()
  {
    return null;
  }

  @Override
public String getImageKey()
  {
    return this.getChatroomKey();
  }

  @Override
public int getRoomMemberCount()
  {
    return 1;
  }

  @Override
public String getRoomStatus()
  {
    return this.getStatus();
  }

  public String getTag()
  {
    return tag;
  }

  @Override
  public String getShowName()
  {
    // Example: custom name "Mom" with name "Ann" gives "Mom"; an empty or null custom name falls
    // back to "Ann".
    return (TextUtils.isEmpty(this.getCustomName())) ? this.getName() : this.getCustomName();
  }

  public void setGroupid(final String groupid)
  {
    this.groupid = groupid;
  }

  @Override
  public void setCustomName(final String customName)
  {
    super.setCustomName(customName);

    synchronized (this)
    {
      // The check runs after the new value is stored, and the show name changes only when it is
      // non-empty, so clearing the custom name keeps the old show name until setName runs.
      if (!TextUtils.isEmpty(this.getCustomName()))
      {
        this.setShowName(customName);
      }
    }
  }

  @Override
  public void setName(final String name)
  {
    super.setName(name);

    synchronized (this)
    {
      // A plain name becomes the show name only while no custom name is set, so setName("Ann")
      // after a custom name "Mom" keeps "Mom".
      if (TextUtils.isEmpty(this.getCustomName()))
      {
        this.setShowName(name);
      }
    }
  }

  public void setTag(final String tag)
  {
    this.tag = tag;
  }
}
