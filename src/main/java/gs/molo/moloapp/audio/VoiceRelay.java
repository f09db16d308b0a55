/*
 * Coordinates two-way voice. The constructor starts a LoopThread driven by RecorderCallback, which
 * captures, encodes and batches microphone audio for the sink. receiveFrame decodes incoming
 * encoded data into one PlaybackThread per sender key. RecorderCallback reads the package-private
 * fields directly, and playback threads read silence. stop ends the loop thread, notifies the sink
 * and stops every playback thread.
 */
package gs.molo.moloapp.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import molo.media.Speex;
import molo.util.LoopCallback;
import molo.util.LoopThread;

public final class VoiceRelay {
	public VoiceCallback defaultSink = new NoOpSink(this);
	VoiceCallback sink;
	public byte quality = 3;

	AudioRecord recorder = null;
	/**
	 * 320 bytes is 160 16-bit mono samples, which matches the 160-sample frames decoded for
	 * playback.
	 */
	int frameSize = 320;
	byte[] pcmBuffer = new byte[frameSize];
	byte[] encodedFrame;

	private LoopCallback recordCallback = new RecorderCallback(this);
	private LoopThread recorderThread;
	public int speechFrames = 0;
	private short[] scratchFrame = new short[160];

	ConcurrentHashMap playbacks = new ConcurrentHashMap();
	ConcurrentHashMap peers = new ConcurrentHashMap();
	/**
	 * All-zero samples that playback threads write whenever their queue is empty.
	 */
	short[] silence = new short[40];

	boolean muted = false;

	private boolean active = true;

	ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

	public VoiceRelay(VoiceCallback callback) {
		sink = callback;

		recorderThread = new LoopThread(recordCallback);
		recorderThread.start();
	}

	public final void stop() {
		try {
			recorderThread.requestStop();
			sink.onClose();
			
			synchronized (playbacks) {
				Iterator iterator = playbacks.values().iterator();
				
				while (iterator.hasNext()) {
					PlaybackThread playbackthread = (PlaybackThread) iterator.next();
						
					playbackthread.requestStop();
				}

				// The map is cleared after each thread has been asked to stop, so a later
				// receiveFrame for the same key starts a fresh thread.
				playbacks.clear();
			}

			outBuffer.flush();			
			outBuffer.close();
		} catch (IOException exception) {
			System.out.println("語音.停止語音出錯" + exception.getMessage());
		}	
	}

	public final void setMuted(boolean isMuted) {
		muted = isMuted;
	}

	public final void receiveFrame(byte[] encodedFrames, Object key) {
		PlaybackThread playackThread;
		
		// Lookup and insertion share one lock, so two calls for a new key create only one thread.
		synchronized (playbacks) {
			if (playbacks.containsKey(key)) {
				playackThread = (PlaybackThread) playbacks.get(key);
			} else {
				playackThread = new PlaybackThread(this, key);

				playbacks.put(key, playackThread);
			}
		}

		playackThread.offset = 0;

		try {
			while (playackThread.offset < encodedFrames.length) {
				// A trailing partial frame is dropped. With a frame size of 20 and 50 input bytes,
				// two frames decode and the last 10 bytes are ignored.
				if (encodedFrames.length < playackThread.offset + Speex.frameSizes[Speex.frameSizeIndex]) {
					return;
				}

				System.arraycopy(encodedFrames, playackThread.offset, playackThread.frameBuffers[Speex.frameSizeIndex], 0, Speex.frameSizes[Speex.frameSizeIndex]);

				short[] decodedFrame = new short[160];

				Speex.decodeFrame(playackThread.frameBuffers[Speex.frameSizeIndex], decodedFrame);

				playackThread.enqueue(decodedFrame);
				playackThread.offset += Speex.frameSizes[Speex.frameSizeIndex];
			}
		} catch (Exception exception) {}
	}

	// Probes the supported configurations; the recorder itself is always opened as 8 kHz mono 16-bit.
	public final void initRecorder() {
		int sample_rates[] = { 44100, 22050, 11025, 8000 };
		short encodings[] = { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT };
		short channels[] = { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };

		// If no combination succeeds, recorder keeps the last object created, or its earlier value
		// if none was created.
		for (int sampleIndex = 0; sampleIndex < sample_rates.length; sampleIndex++) {
			int sampleRate = sample_rates[sampleIndex];
			
			for (int encodingIndex = 0; encodingIndex < encodings.length; encodingIndex++) {
				short encoding = encodings[encodingIndex];
				
				for (int channelIndex = 0; channelIndex < channels.length; channelIndex++) {
					short channel = channels[channelIndex];
					
					try {
						int bufSize = AudioRecord.getMinBufferSize(sampleRate, channel, encoding);

						if (bufSize != AudioRecord.ERROR_BAD_VALUE) {
							// Only the probe varies. The first combination whose buffer size is
							// valid and whose recorder initializes wins, and its buffer size is
							// used.
							recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);

							if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
								return;
							}
						}
					} catch (Exception exception) {}
				}

			}

		}
	}
}
