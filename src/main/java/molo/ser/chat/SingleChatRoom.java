/*
 * Presents a one-to-one room whose key is the room id and the molo id written side by side in
 * decimal.
 */
package molo.ser.chat;

public final class SingleChatRoom implements ContactBase
{
  private int roomId;
  private long moloId;
  private String roomName;

  @Override
public final String getChatroomKey()
  {
    return String.format("%d%d", roomId, moloId);
  }

  @Override
public final long getRoomerMoloID()
  {
    // Parses that joined key, so room id 12 and molo id 345 give the key "12345" and the roomer id
    // 12345.
    return Long.parseLong(this.getChatroomKey());
  }

  @Override
public final byte getRoomType()
  {
    return 1;
  }

  @Override
public final String getRoomName()
  {
    return roomName;
  }

  @Override
public final String getImageKey()
  {
    return this.getChatroomKey();
  }

  @Override
public final int getRoomMemberCount()
  {
    return 1;
  }

  @Override
public final String getRoomStatus()
  {
    return "";
  }

  public final int getRoomId()
  {
    return roomId;
  }

  public final long getMoloId()
  {
    return moloId;
  }
}
