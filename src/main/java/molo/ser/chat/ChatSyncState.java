package molo.ser.chat;

/**
 * The sync state slot that GroupSyncManager keeps; its sync flags and times live in the manager's
 * own fields, so nothing is held here.
 */
public final class ChatSyncState
{
}
