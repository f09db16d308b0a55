/*
 * Plays decoded audio for one sender key on its own thread. VoiceRelay enqueues 160-sample frames,
 * and the run loop writes them to an AudioTrack. When the queue is empty it writes the relay's
 * silence buffer instead, and when the queue grows it trims or shortens frames. The constructor
 * starts the thread, and the track is released once requestStop clears the running flag.
 */
package gs.molo.moloapp.audio;

import android.media.AudioTrack;

import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import molo.util.CommonUtils;

public final class PlaybackThread extends Thread {
	final VoiceRelay owner;
	private AudioTrack audioTrack = null;
	private boolean running = true;
	public ConcurrentLinkedQueue frameQueue = new ConcurrentLinkedQueue();
	public byte[][] frameBuffers = new byte[][] { new byte[6], new byte[10], new byte[15], new byte[20], new byte[20], new byte[28], new byte[28] };
	public int offset;
	public Object key;
	/**
	 * Holds the wall-clock millis of construction or of the last played frame; RecorderCallback
	 * stops and removes threads that have been idle for more than 10000 ms.
	 */
	public long lastActive;
	private int i;
	private int skipPerChunk;
	private short[] frame;
	private short[] shortenedFrame;
	
	public PlaybackThread(VoiceRelay voicerelay, Object obj) {
		owner = voicerelay;
		key = obj;
		lastActive = (new Date()).getTime();
		start();
	}

	public final void requestStop() {
		running = false;
	}

	public final void enqueue(short[] frame) {
		synchronized (frameQueue) {
			frameQueue.add(frame);
		}
	}

	@Override
	public final void run() {
		int playBufferSize = AudioTrack.getMinBufferSize(8004, 4, 2);

		audioTrack = new AudioTrack(0, 8004, 4, 2, playBufferSize, 1);
		audioTrack.play();

		while (running) {
			if (frameQueue.size() > 0) {
				// Drops the oldest frames when more than 40 are waiting. The bound is re-read as
				// the queue shrinks, so 50 queued frames lose 5 and 45 remain.
				if (frameQueue.size() > 40) {
					synchronized (frameQueue) {
						i = 0;

						while (i < frameQueue.size() - 40) {
							frameQueue.remove();

							i++;
						}
					}
				}

				synchronized (frameQueue) {
					frame = (short[]) frameQueue.remove();
				}

				// Queue is backing up: drop samples from each 32-sample chunk to catch up.
				if (frameQueue.size() > 15) {
					// This is always 1 here, because the size exceeds 15 and the value is capped
					// at 1. Each pass then asks for 31 of every 32 samples, so a 160-sample frame
					// becomes 155.
					skipPerChunk = frameQueue.size() - 15;

					if (skipPerChunk > 1) {
						skipPerChunk = 1;
					}

					shortenedFrame = new short[0];
					i = 0;

					while (i < frame.length) {
						shortenedFrame = CommonUtils.concatShorts(shortenedFrame, CommonUtils.copyShorts(frame, i, 32 - skipPerChunk));
						i = i + 32;
					}

					audioTrack.write(shortenedFrame, 0, shortenedFrame.length);
				} else {
					audioTrack.write(frame, 0, frame.length);
				}

				lastActive = (new Date()).getTime();
			} else {
				audioTrack.write(owner.silence, 0, owner.silence.length);
			}
		}

		audioTrack.flush();
		audioTrack.stop();
		audioTrack.release();

		audioTrack = null;
	}
}
