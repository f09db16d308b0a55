package molo.voice2;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.widget.ImageView;

import molo.appc.R;

/**
 * Plays one voice message on its own thread: 8 kHz mono 16-bit PCM, as the voice recorder makes
 * it. interrupt() stops it; the given play icon is put back when it ends.
 */
public final class VoicePlayer extends Thread {
    /**
     * Must match the rate the recorder records at. At 8000 16-bit mono samples a second, one
     * second of audio is 16000 bytes.
     */
    public static final int SAMPLE_RATE = 8000;
    final byte[] data;
    final ImageView icon;

    public VoicePlayer(byte[] data) {
        this(data, null);
    }

    public VoicePlayer(byte[] data, ImageView icon) {
        this.data = data;
        this.icon = icon;
    }

    @Override
    public final void run() {
        // Null or empty data plays nothing, but the icon is still put back below.
        if (this.data != null && this.data.length > 0) {
            // The 1600-byte floor is 100 ms of audio at 16000 bytes a second, which bounds both
            // the chunk size and how long an interrupt waits.
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 1600);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            try {
                track.play();
                // Written in chunks so that an interrupt stops playback within one chunk.
                for (int offset = 0; offset < this.data.length && !isInterrupted(); offset += bufferSize) {
                    track.write(this.data, offset, Math.min(bufferSize, this.data.length - offset));
                }
                // In stream mode stop lets the data already written play out. The finally block
                // releases the track even when play or write throws.
                track.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                track.release();
            }
        }
        if (this.icon != null) {
            // run works on this player's own thread, and views may only be changed on the UI
            // thread.
            this.icon.post(new Runnable() {
                @Override
                public void run() {
                    VoicePlayer.this.icon.setImageResource(R.drawable.icon_voiceplay_normal);
                }
            });
        }
    }
}
