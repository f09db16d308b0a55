package molo.appc;

import java.util.ArrayList;

/**
 * The download queue of FileTransferManager: the screens add messages to it, and each addition
 * has the manager work the queue off.
 */
final class DownloadQueue extends ArrayList
{
    final FileTransferManager owner;

    DownloadQueue(FileTransferManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean add(Object message)
    {
        boolean added = super.add(message);
        // Every add schedules a queue run. Other ways of adding, such as addAll, do not schedule
        // one.
        owner.scheduleQueue();
        return added;
    }
}
