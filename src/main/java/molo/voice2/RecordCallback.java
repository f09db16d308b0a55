package molo.voice2;

/**
 * What a voice message recorder reports: the start, the elapsed time in milliseconds while
 * recording, the recorded data when the recorder stops on its own, a failure and a cancel.
 */
public interface RecordCallback {
    void onStart();

    /**
     * progress is elapsed milliseconds, not a fraction of a limit.
     */
    void onProgress(long progress);

    void onData(byte[] data);

    void onFinish();

    void onCancel();
}
