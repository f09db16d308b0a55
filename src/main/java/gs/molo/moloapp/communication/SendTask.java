/*
 * Runs on RequestManager2's handler thread and decides, each time it runs, whether to send, fail
 * or wait. If the connection status changed since the task was created, or the deadline passes
 * before sending is allowed, it posts the ReplyTask to run at once. Otherwise it checks again
 * every 500 ms until the connection is up and, for fast requests, fast sending is on.
 */
package gs.molo.moloapp.communication;

import gs.molo.moloapp.communication.callback.ReplyTask;

import molo.appc.OfflineService;

final class SendTask implements Runnable {
    private final int timeoutMs;
    private final byte[] payload;
    private final ReplyTask pending;
    private final int delayMs;
    /**
     * Limit on waiting before sending: now plus the timeout, or plus 10000 ms when the timeout is
     * zero or negative; a 3000 ms timeout gives up after about 3 s.
     */
    private final long deadline;
    private final boolean fast;
    /**
     * The connection status captured at creation.
     */
    private final int sequence;
    private final Channel channel;

    public SendTask(Channel channel, byte[] payload, ReplyTask pending, int timeoutMs, boolean fast, int sequence) {
        this.timeoutMs = 10000;
        this.payload = payload;
        this.pending = pending;
        this.delayMs = timeoutMs;
        this.deadline = System.currentTimeMillis() + (long)(this.delayMs > 0 ? this.delayMs : 10000);
        this.fast = fast;
        this.sequence = sequence;
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (sequence != OfflineService.instance.getConnectionStatus()) {
            RequestManager2.instance.timeoutHandler.post(pending);
        } else if (OfflineService.connection.isConnected() && (!fast || RequestManager2.fastSend)) {
            channel.send(payload);
            synchronized (RequestManager2.instance.pending) {
                RequestManager2.instance.pending.put(pending.requestId, pending);
            }
            if (delayMs > 0) {
                // With a non-positive timeout, nothing is scheduled and the task stays in pending
                // until a reply arrives or cancel removes it.
                RequestManager2.instance.timeoutHandler.postDelayed(pending, (long)delayMs);
            }

        } else if (System.currentTimeMillis() > deadline) {
            RequestManager2.instance.timeoutHandler.post(pending);
        } else {
            // not connected yet: retry shortly
            RequestManager2.instance.timeoutHandler.postDelayed(this, 500L);
        }
    }
}
