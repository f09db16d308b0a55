package molo.upload.listener;

/**
 * The outcome of a head photo upload: onStop when it is done, onStart when it failed and is to be
 * started again.
 */
public interface StateCallback {
    /**
     * Means a restart is due, not that an attempt began.
     */
    void onStart();

    void onStop();
}
