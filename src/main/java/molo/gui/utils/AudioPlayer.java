package molo.gui.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one asset sound file at a time for SoundManager. The source and stream type are set
 * first; setVolume, the last step of every play, starts the sound at that volume.
 */
final class AudioPlayer {
	final Context context;
	private MediaPlayer player;
	private AssetFileDescriptor source;
	/**
	 * The default stream type. setStreamType takes effect only at the next setVolume.
	 */
	private int streamType = 2;
	private boolean looping;

	AudioPlayer(Context context) {
		this.context = context;
	}

	final void setSource(AssetFileDescriptor source) throws IOException {
		if (source == null) throw new IOException("no sound file");
		this.source = source;
		// Every new source turns looping off, so setLooping must be called after setSource.
		this.looping = false;
	}

	/**
	 * Repeats the next sound until stop; setSource turns it off again.
	 */
	final void setLooping(boolean looping) {
		this.looping = looping;
	}

	final void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	final boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	final void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Starts the source at this volume; values above 1 play at full volume.
	 */
	final void setVolume(float volume) throws IOException {
		// Releases any sound still playing first, so only one sound plays at a time.
		stop();
		player = new MediaPlayer();
		player.setAudioStreamType(streamType);
		// setSource must have run first, since the source is read here.
		player.setDataSource(source.getFileDescriptor(), source.getStartOffset(), source.getLength());
		// Clamped to 1. For example, 1.5 plays at 1.
		float level = Math.min(volume, 1f);
		player.setVolume(level, level);
		player.setLooping(looping);
		// prepare blocks until the file is ready and throws IOException for a source it cannot
		// read.
		player.prepare();
		player.start();
	}
}
