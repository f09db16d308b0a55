package gs.molo.moloapp.model.friend;

/**
 * Common base of the friend lists that FriendManager keeps: all friends, the blocked list, the
 * hidden friends and the invitations.
 */
public abstract class FriendDataBase {
}
