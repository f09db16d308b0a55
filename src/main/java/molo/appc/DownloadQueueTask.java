package molo.appc;

/**
 * Runs the next step of FileTransferManager's download queue on the main thread.
 */
final class DownloadQueueTask implements Runnable
{
    /**
     * The task keeps no state of its own; each run asks owner for the next step.
     */
    final FileTransferManager owner;

    DownloadQueueTask(FileTransferManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.runQueue();
    }
}
