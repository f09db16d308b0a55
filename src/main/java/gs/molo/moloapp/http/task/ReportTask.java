/*
 * Runs on the main thread, where RequestTask.post queues it, and turns one numeric state into the
 * matching HttpCallback method.
 */
package gs.molo.moloapp.http.task;

/**
 * Hands one state of a RequestTask to its callback; after a cancel only the cancel itself goes out.
 */
final class ReportTask implements Runnable {
    private final RequestTask task;
    private final int state;
    private final int value;

    ReportTask(RequestTask task, int state, int value) {
        this.task = task;
        this.state = state;
        this.value = value;
    }

    @Override
    public final void run() {
        // Once cancelled is set, any queued start, progress, success or error is dropped, so
        // onCancel is the last call the callback sees.
        if (task.callback == null || (task.cancelled && state != RequestTask.CANCELLED)) {
            return;
        }
        switch (state) {
            case RequestTask.CANCELLED:
                task.callback.onCancel();
                break;
            case RequestTask.PROGRESS:
                task.callback.onProgress(value);
                break;
            case 17:
                task.callback.onStart();
                break;
            case 18:
                task.callback.onSuccess(task.responseText);
                break;
            // Every other state, such as the 19 GetTask uses, is an error with value as its code.
            default:
                task.callback.onError(value);
                break;
        }
    }
}
