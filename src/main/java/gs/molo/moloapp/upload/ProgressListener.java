package gs.molo.moloapp.upload;

/**
 * Told how many bytes of a request body were written so far.
 */
public interface ProgressListener {
    /**
     * bytesWritten is a running total, not the size of the last chunk.
     */
    void onProgress(int bytesWritten);
}
