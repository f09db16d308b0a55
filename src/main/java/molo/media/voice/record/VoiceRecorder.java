package molo.media.voice.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

import molo.voice2.RecordCallback;

/**
 * Records a voice message from the microphone as 8 kHz mono 16-bit PCM. start3() starts a new
 * recording or goes on with a paused one, pause() holds it, stop() ends it. A recording stops by
 * itself after MAX_MILLIS and then hands its data to the callback.
 */
public final class VoiceRecorder {
    /**
     * 16-bit mono, so one second of sound is 8000 samples, or 16000 bytes.
     */
    public static final int SAMPLE_RATE = 8000;
    /** Voice messages last at most one minute. */
    public static final long MAX_MILLIS = 60000L;

    final RecordCallback callback;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** The recorded sound so far; set when the recording is paused or stopped. */
    public byte[] data;
    private volatile Thread worker;
    /**
     * Volatile because the loop thread reads it without taking the recorder's lock.
     */
    private volatile boolean paused;

    public VoiceRecorder(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts recording; after pause() it goes on with the same recording.
     */
    public final synchronized void start3() {
        // A running recording ignores this. A paused one gets a new loop that appends to the same
        // buffer, with first false so onStart is not sent again.
        if (this.worker != null) {
            if (this.paused) {
                this.paused = false;
                this.worker = new Thread(new RecordLoop(this, false));
                this.worker.start();
            }
            return;
        }
        // A fresh recording drops the previous one's bytes and data.
        this.buffer.reset();
        this.data = null;
        this.paused = false;
        this.worker = new Thread(new RecordLoop(this, true));
        this.worker.start();
    }

    /**
     * Holds the recording; data then holds what was recorded so far.
     */
    public final synchronized void pause() {
        if (this.worker == null || this.paused)
            return;
        this.paused = true;
        // Waits up to 1 s for the loop to see paused and leave before the buffer is copied.
        joinWorker();
        this.data = this.buffer.toByteArray();
    }

    /**
     * Ends the recording; data then holds all of it.
     */
    public final synchronized void stop() {
        if (this.worker == null)
            return;
        // If it was already paused, the loop has ended and there is nothing to wait for.
        boolean wasPaused = this.paused;
        this.paused = true;
        if (!wasPaused)
            joinWorker();
        // With no worker, the next start3() begins a fresh recording.
        this.worker = null;
        this.data = this.buffer.toByteArray();
    }

    public final byte[] getVoiceData() {
        return this.data;
    }

    final long recordedMillis() {
        // Bytes are halved to samples, then turned into ms: 160000 bytes gives 80000 samples,
        // which gives 10000 ms.
        return this.buffer.size() / 2 * 1000L / SAMPLE_RATE;
    }

    private void joinWorker() {
        Thread thread = this.worker;
        // When full, the loop calls stop() itself; joining its own thread would only stall for the
        // timeout.
        if (thread == null || thread == Thread.currentThread())
            return;
        try {
            thread.join(1000L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** Reads the microphone until the recording is paused, stopped or full. */
    static final class RecordLoop implements Runnable {
        final VoiceRecorder recorder;
        final boolean first;

        RecordLoop(VoiceRecorder recorder, boolean first) {
            this.recorder = recorder;
            this.first = first;
        }

        @Override
        public final void run() {
            // At least 1600 bytes (0.1 s) per read, even when the platform minimum is smaller or a
            // negative error code.
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 1600);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                record.startRecording();
            } catch (RuntimeException e) {
                // No microphone or no permission: nothing is recorded.
                this.recorder.callback.onFinish();
                return;
            }
            if (this.first)
                this.recorder.callback.onStart();
            byte[] chunk = new byte[size];
            boolean full = false;
            // paused is checked after each read, so pause() and stop() take effect within one
            // chunk.
            while (!this.recorder.paused) {
                int read = record.read(chunk, 0, chunk.length);
                if (read > 0) {
                    // Locks the buffer, not the recorder, so a write never waits on pause() or
                    // stop(), which hold the recorder's lock while joining this thread.
                    synchronized (this.recorder.buffer) {
                        this.recorder.buffer.write(chunk, 0, read);
                    }
                    long millis = this.recorder.recordedMillis();
                    this.recorder.callback.onProgress(millis);
                    if (millis >= MAX_MILLIS) {
                        full = true;
                        break;
                    }
                } else if (read < 0) {
                    // A negative read is an AudioRecord error; the loop ends without onData.
                    break;
                }
            }
            record.stop();
            record.release();
            if (full) {
                // Ends the recording as stop() would, then hands its bytes to the callback.
                this.recorder.stop();
                this.recorder.callback.onData(this.recorder.data);
            }
        }
    }
}
