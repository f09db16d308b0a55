package gs.molo.moloapp.audio;

/**
 * Receives what a VoiceRelay produces: each batch of encoded microphone frames, a recorder that
 * could not start, and the end of the relay.
 */
public interface VoiceCallback {

    /**
     * Each call carries one batch of encoded microphone frames as a single buffer.
     */
    void onFrame(byte[] buffer);

    void onError();

    void onClose();
}
