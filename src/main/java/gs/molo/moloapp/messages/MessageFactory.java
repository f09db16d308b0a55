package gs.molo.moloapp.messages;

import android.os.Message;

/**
 * Builds the numbered messages that the screens, models and controllers pass to each other. The
 * code goes in what and the arguments, in call order, in obj as an Object[], which is how every
 * handler reads them back (args[0], args[1], ...). The other names are the same builder under the
 * forms the callers use.
 */
public final class MessageFactory {

  public static Message create(final int what, final Object... args) {
    // Taken from the platform's Message pool, so it may be a reused object; once it is sent the
    // caller must not keep or change it.
    final Message message = Message.obtain();
    message.what = what;
    // The varargs array itself: create(7, a, b) gives {a, b} with a at args[0], and create(5)
    // gives an empty array, not null.
    message.obj = args;
    return message;
  }

  /**
   * Every name from here on forwards unchanged; the name says nothing about the arguments it
   * carries.
   */
  public static Message obtain(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message getMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message obtainMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createTextMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createFileMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createListMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message buildListMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createGroupMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message buildGroupMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createForRoom(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message obtainRoomMessage(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createWithArg(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createWithData(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message createMessageWithData(final int what, final Object... args) {
    return create(what, args);
  }

  public static Message obtainWithData(final int what, final Object... args) {
    return create(what, args);
  }
}
