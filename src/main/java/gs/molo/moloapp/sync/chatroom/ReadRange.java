package gs.molo.moloapp.sync.chatroom;

/**
 * The messages one member read since the last notice: ids above from, up to and including to.
 */
final class ReadRange {
    final ChatroomReadSyncMission owner;
    /**
     * from is exclusive and to inclusive: from 10 to 13 covers 11, 12 and 13.
     */
    final long from;
    final long to;

    ReadRange(ChatroomReadSyncMission owner, long from, long to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }
}
