package molo.chathistory;

/**
 * Runs on the main thread when the recorder hands over its data on its own, which it does when
 * the longest allowed recording is reached.
 */
final class VoiceDoneRunnable implements Runnable {
    final VoiceRecordController owner;

    VoiceDoneRunnable(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A stop by the user has already moved on from recording; only a recorder that stopped
        // by itself is still in the recording state here.
        if (this.owner.state == this.owner.stateRecording) {
            // The screen-on hold is released before onRecordTimeLimit, so it is already dropped
            // whatever that call then does.
            this.owner.releaseScreenOn();
            this.owner.onRecordTimeLimit();
        }
    }
}
