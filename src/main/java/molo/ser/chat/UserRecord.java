/*
 * Extends a contact user with a list order and a pending flag.
 */
package molo.ser.chat;

public final class UserRecord extends MoloUser
{
  public int order;
  public boolean pending = false;

  public UserRecord()
  {
    super();
  }

  public UserRecord(final MoloUser user)
  {
    super(user);
  }
}
