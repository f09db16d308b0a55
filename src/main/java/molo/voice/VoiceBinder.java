package molo.voice;

import android.os.Binder;

/**
 * What a client of the bound voice service gets: the service itself, in this process.
 */
public final class VoiceBinder extends Binder {
    final VoiceService service;

    VoiceBinder(VoiceService service) {
        this.service = service;
    }

    /**
     * The object itself is handed out, so only a client in the same process can use it.
     */
    public final VoiceService getService() {
        return this.service;
    }
}
