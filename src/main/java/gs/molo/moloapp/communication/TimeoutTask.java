package gs.molo.moloapp.communication;

/**
 * Releases a TcpRequester blocked in await when no response came in time.
 */
final class TimeoutTask implements Runnable {
    private final TcpRequester owner;

    TimeoutTask(TcpRequester requester) {
        owner = requester;
    }

    @Override
    public final void run() {
        // Only signals; it does not interrupt the waiting thread.
        owner.signal();
    }
}
