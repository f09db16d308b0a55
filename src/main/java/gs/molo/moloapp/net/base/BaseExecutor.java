package gs.molo.moloapp.net.base;

import gs.molo.moloapp.http.task.RequestTask;

import java.util.concurrent.ExecutorService;

/**
 * A thread pool of poolSize threads that runs request tasks; the subclass makes the pool.
 */
public abstract class BaseExecutor {
    protected final int poolSize = 3;
    protected ExecutorService executor;

    /**
     * executor must be set by the subclass before the first submit.
     */
    public final void submit(RequestTask task) {
        // The future is handed back to the task, so the task holds its own handle.
        task.setFuture(executor.submit(task));
    }
}
