/*
 * Base of the pool jobs. HttpRequester submits a task and stores its Future with setFuture. call()
 * then reports through notifyState and updateProgress. Each report, and each cancel, becomes a
 * ReportTask queued on the main thread's Handler, so the callbacks never run on a pool thread.
 */
package gs.molo.moloapp.http.task;

import android.os.Handler;
import android.os.Looper;

import gs.molo.moloapp.http.callback.CancellableTask;
import gs.molo.moloapp.http.callback.HttpCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * One HTTP job for a thread pool. Its state goes to the callback on the main thread:
 * notifyState(17, ...) started, (18, ...) succeeded with responseText, any other state failed
 * with the code.
 */
public abstract class RequestTask implements Callable, CancellableTask {
    static final int CANCELLED = -1;
    static final int PROGRESS = -2;
    private static Handler mainHandler;

    protected final HttpCallback callback;
    protected String url;
    protected int status;
    protected int responseCode;
    protected String responseText = "";
    protected Integer result;
    /**
     * Written by cancel and read by ReportTask on the main thread, hence volatile.
     */
    volatile boolean cancelled;
    /**
     * Set by every state except 17, so after a success or an error isActive is false and cancel
     * does nothing.
     */
    private volatile boolean finished;
    private Future future;

    protected RequestTask(HttpCallback callback) {
        this.callback = callback;
    }

    public final void setFuture(Future future) {
        this.future = future;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean isActive() {
        return !cancelled && !finished;
    }

    public final void cancel() {
        // A task that already finished or was cancelled posts nothing more.
        if (!isActive()) {
            return;
        }
        cancelled = true;
        if (future != null) {
            // Interrupts the pool thread if call() is running; a task that has not started yet
            // will not run.
            future.cancel(true);
        }
        post(CANCELLED, 0);
    }

    /**
     * Returns status boxed as the result of call(), for example 18 on success.
     */
    public final Integer notifyState(int status, int code) {
        result = status;
        if (status != 17) {
            finished = true;
        }
        post(status, code);
        return result;
    }

    public final void updateProgress(double percent) {
        // The cast truncates toward zero: 99.7 is posted as 99.
        post(PROGRESS, (int) percent);
    }

    private void post(int state, int value) {
        // The Handler is made once, under the class lock, because several pool threads can reach
        // here first at the same time.
        synchronized (RequestTask.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new ReportTask(this, state, value));
    }
}
