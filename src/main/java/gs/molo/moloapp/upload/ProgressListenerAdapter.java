/*
 * Turns a byte count into a percentage for an UploadTask: 512 bytes of a 2048 total gives 25.0. A
 * total of 0 gives Infinity, or NaN for a count of 0, rather than an exception.
 */
package gs.molo.moloapp.upload;

final class ProgressListenerAdapter implements ProgressListener {
    final UploadTask task;
    final long totalLength;

    ProgressListenerAdapter(UploadTask task, long totalLength) {
        this.task = task;
        this.totalLength = totalLength;
    }

    @Override
    public final void onProgress(int progress) {
        this.task.updateProgress((double) progress * 1.0D / (double) this.totalLength * 100.0D);
    }
}
