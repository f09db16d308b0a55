/*
 * Implements VoiceCallback with empty handlers, so every frame, error and close event is
 * discarded.
 */
package gs.molo.moloapp.audio;

final class NoOpSink implements VoiceCallback {
	final VoiceRelay owner;
	
	NoOpSink(VoiceRelay voicerelay) {
		owner = voicerelay;
	}
	
	@Override
	public final void onFrame(byte[] buffer) {}
	@Override
	public final void onError() {}
	@Override
	public final void onClose() {}
}
