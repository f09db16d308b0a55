/*
 * Plays app sounds along three paths. Short clips are decoded into two SoundPools, effect and
 * ambient, and played by id. Asset files are handed to an AudioPlayer, and URLs or paths are
 * streamed through one MediaPlayer. The load methods must run before the matching play methods:
 * loadSound fills the pool id maps, while loadEffect and loadAmbient fill the file maps. stop ends
 * the stream and file sounds, and reset ends the pooled effect.
 */
package molo.gui.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public final class SoundManager {
	
		/**
		 * Instance level for the streamed player and playDefaultRingtone, where 1 is full.
		 */
		public float 			volume;
		private int 			musicId;
		/**
		 * Last file id given to the AudioPlayer; stopEffectFile sets it to -1 so a repeated stop
		 * does nothing.
		 */
		private int 			effectFileId;
		/**
		 * Holds the stream id from the latest playEffect or playAmbient so that stopEffect can
		 * stop it. It starts at 0.
		 */
		private int 			streamId;
		private HashMap 		musicIds;
		/**
		 * Maps the caller's sound id to the sample id returned by SoundPool.load.
		 */
		private HashMap 		effectIds;
		private HashMap 		ambientIds;
		private HashMap 		soundIds;
		private SoundPool 		effectPool;
		private SoundPool 		ambientPool;
		public 	Context 		context;
		private MediaPlayer 	musicPlayer;
		private MediaPlayer[] 	players;
		AudioPlayer player;
		HashMap ambientFiles;
		HashMap effectFiles;
		HashMap fileMap;
	    /**
	     * Static, so every SoundManager shares it; 0.25 plays ambient clips at a quarter of full
	     * level on both channels.
	     */
	    public static float effectVolume = 1f;
	    public static float ambientVolume = 0.25f;

	    public SoundManager(Context context) {
	        volume = 1f;
	        this.context = context;
	        player = new AudioPlayer(context);
	        effectFiles = new HashMap();
	        ambientFiles = new HashMap();
	        fileMap = new HashMap();
	        // Up to 20 streams of this pool can play at once.
	        effectPool = new SoundPool(20, 2, 0);
	        effectIds = new HashMap();
	        ambientIds = new HashMap();
	        musicIds = new HashMap();
	        soundIds = new HashMap();
	        musicPlayer = new MediaPlayer();
	        players = new MediaPlayer[3];
	        for(int i = 0; i < players.length; i++){
	        	players[i] = new MediaPlayer();
	        }
	    }

	    /**
	     * Stop Effect
	     */
	    public final void stopEffect() {
	        if (streamId != -1)
	        {
	            effectPool.stop(streamId);
	            streamId = -1;
	        }
	    }
	    
	    /**
	     * Play Effect
	     * @param soundId
	     */
	    public final void playEffect(int soundId){
	    	// Holds the caller's id only for the lookup, then is overwritten with the stream id
	    	// from play.
	    	streamId = soundId;
	    	Integer id = 0;
	        if(effectPool == null)
	            effectPool = new SoundPool(20, 2, 0);
	        Integer i = (Integer)effectIds.get(Integer.valueOf(streamId));
	        // An id that was never loaded leaves the sample id at 0. SoundPool.play then returns 0
	        // and nothing plays.
	        if(i != null)
	        	id = i;
	        streamId = effectPool.play(id, effectVolume, effectVolume, 1, 0, 1.0F);
	    }
	    /**
	     * Play Effect File
	     * @param fileId
	     */
	    public final void playEffectFile(int fileId, int streamType){
	    	effectFileId = fileId;
	    	try {
	    		// An id missing from effectFiles, or one whose openFd failed, gives a null
	    		// descriptor here.
	    		player.setSource((AssetFileDescriptor)effectFiles.get(fileId));
	    		player.setStreamType(streamType);
	    		// A sound that is already playing is stopped before the new volume is set.
	    		if(player.isPlaying()){
	    			player.stop();
	    		}
	    		player.setVolume(100);
	    		
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     * Stop Effect File
	     */
	    public final void stopEffectFile() {
	        if (effectFileId != -1)
	        {
	        	effectFileId = -1;
	            player.stop();
	        }
	    }
	    
	    /**
	     * Play Stream
	     * @param soundId
	     */
	    public final void playStream(int soundId, String url, boolean tf){
	    	
	    	musicId = soundId;
	    	if(musicPlayer != null){
                // The previous player is released rather than reused, so only one streamed player
                // exists at a time.
                musicPlayer.release();
            }
    		musicPlayer = new MediaPlayer();
    		musicPlayer.setAudioStreamType(2);
    		try {
    			musicPlayer.setDataSource(url);
    			musicPlayer.setLooping(tf);
    			musicPlayer.setVolume(volume, volume);
    			// prepare() is synchronous, so for a network URL the calling thread blocks until
    			// it is ready.
    			musicPlayer.prepare();
    			musicPlayer.start();
    		} catch (Exception e) {
    			// Any failure is printed and swallowed, and the new player stays unstarted until
    			// the next playStream.
    			e.printStackTrace();
    		}
	    }
	    /**
	     *  Stop Music
	     */
	    public final void stopStream(){
	    	if(musicPlayer != null){
	    		// Stops without releasing; the next playStream releases this player.
	    		musicPlayer.stop();
	    	}
	    }

	    /**
	     * Play Ambience
	     * @param soundId
	     */
	    public final void playAmbient(int soundId) {
	    	streamId = soundId;
	       Integer id = 0;
	       if (ambientPool == null)
	           ambientPool = new SoundPool(20, 0, 0);
	       Integer i = (Integer)ambientIds.get(Integer.valueOf(streamId));
	       if(i != null)
	    	   id = i;
	       streamId = ambientPool.play(id, ambientVolume, ambientVolume, 1, 0, 1.0F);
	    }

	    /**
	     * Play Ambient File
	     * @param fileId
	     */
	    public final void playAmbientFile(int fileId, int volume){
	    	effectFileId = fileId;
	    	try {
	    		player.setSource((AssetFileDescriptor)ambientFiles.get(fileId));
	    		player.setStreamType(2);
	    		if(player.isPlaying()){
	    			player.stop();
	    		}
	    		player.setVolume(volume);
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    }

	    /**
	     * Load Sound
	     * @param context
	     * @param url
	     * @param id
	     * @param i
	     */
	    public final void loadSound(Context context, String url, int id, int i){
	    	AssetFileDescriptor afd = null;
	    	try {
	    		afd = context.getResources().getAssets().openFd(url);
	    	} catch (Exception e) {
	    		System.out.println(e);
	    	} 
	    	// i picks the pool: 0 is ambient and 2 is effect, and any other value opens the file
	    	// but stores nothing.
	    	if(i == 0){
	    		if(ambientPool == null)
	    			ambientPool = new SoundPool(20, 0, 0);
	    		// Example: loadSound(ctx, "a.ogg", 5, 0) maps 5 to the new sample id, which
	    		// playAmbient(5) later looks up.
	    		ambientIds.put(id, ambientPool.load(afd, id));
	    	}
	    	else if(i == 2){
	    		if(effectPool == null)
	    			effectPool = new SoundPool(20, 2, 0);
	    		effectIds.put(id, effectPool.load(afd, id));
	    	}
	    }
	    
	    /**
	     * Load Effect File
	     * @param context
	     * @param url
	     * @param id
	     */
	    public final void loadEffect(Context context, String url, int id){
	    	AssetFileDescriptor afd = null;
	    	try {
	    		afd = context.getResources().getAssets().openFd(url);
	    	} catch (Exception e) {
	    		System.out.println(e);
	    	} 
	    	// A failed openFd stores null under id, and a later play of that id passes null to
	    	// setSource.
	    	effectFiles.put(id, afd);
	    }
	    
	    /**
	     * Load Ambient File
	     * @param context
	     * @param url
	     * @param id
	     */
	    public final void loadAmbient(Context context, String url, int id) {
	    	AssetFileDescriptor afd = null;
	    	try {
	    		afd = context.getResources().getAssets().openFd(url);
	    	} catch (Exception e) {
	    		System.out.println(e);
	    	} 
	    	ambientFiles.put(id, afd);
	    }

	    /**
	     * Plays a default notification sound (pooled effect).
	     */
	    public final void playDefaultSound(int soundId) {
	    	playEffect(soundId);
	    }

	    /**
	     * Plays a default ringtone (ambient file) at full volume, looping when repeat is above 0.
	     */
	    public final void playDefaultRingtone(int fileId, int repeat) {
	    	effectFileId = fileId;
	    	try {
	    		player.setSource((AssetFileDescriptor)ambientFiles.get(fileId));
	    		player.setStreamType(2);
	    		// Only whether repeat is above 0 matters: 0 turns looping off, and 1 and 3 both
	    		// turn it on. Unlike playAmbientFile, a sound already playing is not stopped
	    		// first.
	    		player.setLooping(repeat > 0);
	    		player.setVolume(volume);
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    }

	    /**
	     * Plays a sound file of the device (streamed).
	     */
	    public final void playFile(int soundId, String path, boolean loop) {
	    	playStream(soundId, path, loop);
	    }

	    /**
	     * Stops the streamed sound and the file sound.
	     */
	    public final void stop() {
	    	stopStream();
	    	stopEffectFile();
	    }

	    /**
	     * Stops the pooled effect too, so the next sound starts alone.
	     */
	    public final void reset() {
	    	stopEffect();
	    }
}
