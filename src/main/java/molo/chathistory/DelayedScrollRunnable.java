package molo.chathistory;

/**
 * Posted by postDelayedScroll: asks the scroll handler to attach the list and go to the newest
 * message once the current layout pass is over.
 */
final class DelayedScrollRunnable implements Runnable {
    final ChatHistoryActivity activity;

    DelayedScrollRunnable(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Message 1 must match the code that scrollHandler handles for attach-and-scroll, so
        // changing one needs the other.
        activity.scrollHandler.sendEmptyMessage(1);
    }
}
