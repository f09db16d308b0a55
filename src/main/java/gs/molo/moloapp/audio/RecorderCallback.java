/*
 * Runs the capture side of VoiceRelay as a loop callback. onStart opens and starts the microphone.
 * Each onTick reads one 320-byte PCM block, encodes it and batches the encoded frames in the
 * relay's outBuffer, then hands the batch to the sink once four are collected or silence follows
 * speech. Each tick also stops playback threads that have been idle for over ten seconds. All
 * state lives in the owning VoiceRelay.
 */
package gs.molo.moloapp.audio;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import molo.media.Speex;
import molo.util.CommonUtils;
import molo.util.LoopCallback;

final class RecorderCallback implements LoopCallback {
	final VoiceRelay owner;
	
	RecorderCallback(VoiceRelay voicerelay) {
		owner = voicerelay;
	}
	
	@Override
	public final void onStart() {
		try {
			owner.initRecorder();
			
			owner.recorder.startRecording();
		} catch (Exception exception) {
			// Any failure is reported here, including a recorder that initRecorder left
			// uninitialized or null.
			owner.sink.onError();
		}
	}

	@Override
	public final void onTick() {
		try {
			// A short read skips the whole tick, including the idle-playback sweep.
			if (owner.recorder.read(owner.pcmBuffer, 0, owner.frameSize) == owner.frameSize) {
				owner.encodedFrame = Speex.encodeFrame(owner.pcmBuffer);

				if (owner.encodedFrame == null) {
					// Silence after speech: flush what has been buffered.
					if (owner.speechFrames > 0) {
						// Setting 100 forces the flush below on this same tick.
						owner.speechFrames = 100;
					}
				} else {
					owner.speechFrames++;
					owner.outBuffer.write(owner.encodedFrame);
				}

				if (owner.speechFrames >= 4) {
					owner.speechFrames = 0;

					byte[] outFrame = (byte[]) owner.outBuffer.toByteArray();

					if (!owner.muted) {
						synchronized (owner.peers) {
							Iterator iterator = owner.peers.values().iterator();
							
							while (iterator.hasNext()) {
								Object[] sendFrame = (Object[]) iterator.next();
								byte[] peerFrame = (byte[]) sendFrame[1];
								
								CommonUtils.concatBytes(new byte[] { 50, 10 }, peerFrame, outFrame);
							}
						}
					}

					owner.sink.onFrame(outFrame);

					owner.outBuffer.reset();
				}
				
				synchronized (owner.playbacks) {
					long currentTime = new Date().getTime();

					Iterator iterator = owner.playbacks.values().iterator();

					while (iterator.hasNext()) {
						PlaybackThread pt = (PlaybackThread) iterator.next();

						if (currentTime > pt.lastActive + 10000) {
							pt.requestStop();
							
							// ConcurrentHashMap iterators tolerate removal during iteration, so
							// removing here does not break the loop.
							owner.playbacks.remove(pt.key);
						}
					}
				}
			}
		} catch (IOException exception) {
			System.out.println("語音出錯" + exception.getMessage());
		}
	}
	
	@Override
	public final void onStop() {
		try {
			// stop throws if recording never started; the exception is ignored so that release
			// still runs.
			owner.recorder.stop();
		} catch (IllegalStateException illegalstateexception) {
			
		}
		
		owner.recorder.release();
	}
}
