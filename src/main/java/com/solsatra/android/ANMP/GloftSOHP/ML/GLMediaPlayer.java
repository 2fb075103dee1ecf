/*
 * Keeps one MediaPlayer per sound index and per music index, sized from native totals, with a
 * parallel int state array that each method updates as it calls create, prepare, start, pause,
 * stop or release. init must run before any other method, because until then the arrays are null.
 * Any sound index for which GLSoundPool.useSoundPool returns true is passed to GLSoundPool, and
 * the rest use MediaPlayer here. currentMusic names the one music track in use, and savedMusic
 * holds a track set aside while another music plays as a sound. Most methods catch and print
 * exceptions instead of passing them on.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class GLMediaPlayer
{
    /**
     * Indexed by music id. An entry is null until loadMusic creates it and is set back to null by
     * unloadMusic.
     */
    static MediaPlayer[] musicPlayers;
	
	private static int musicCount;
  
    static MediaPlayer[] soundPlayers;
	
	private static int soundCount;
  
    /**
     * Parallel to musicPlayers. Entries start at 0 and become 5 after create or prepare, 6 after
     * start, 8 after pause, 7 after stop and 1 after release.
     */
    private static int[] musicStates;
  
    private static int[] soundStates;
	
	/**
	 * -1 means no track is set aside. Otherwise it holds the music that playMusicAsSound paused so
	 * that stopMusicAsSound can bring it back as currentMusic.
	 */
	private static int savedMusic = -1;
	
	/**
	 * -1 means no track is current. playMusic unloads this track whenever it is asked to play a
	 * different index.
	 */
	private static int currentMusic = -1;
  
    private static float musicVolume;
    
    private static float soundVolume;
	
	/**
	 * Boxed indexes of sounds started through MediaPlayer. playSound removes entries once they
	 * stop playing, and the pause-all and resume-all methods walk this list.
	 */
	private static ArrayList playingSounds; 
     
     private static native void nativeInit(int paramInt);
   
     static native void nativeSetStopOnMusic(int index);
   
     static native void nativeSetStopOnSound(int index);
   
     private static native int nativeGetTotalMusics();
   
     private static native int nativeGetTotalSounds();
	 
	 static void init() 
	 {
		  System.out.println("============== Init Sound ============");
		  // Game.soundInitialized makes this run once. nativeInit must run before the native totals
		  // are read, because those totals fix the array sizes and the valid index range for every
		  // other method.
		  if (Game.soundInitialized == false) {
			  
			  GLSoundPool.init();
			  nativeInit(0);
	          soundPlayers = new MediaPlayer[soundCount = nativeGetTotalSounds()];
	          soundStates = new int[soundCount];
	          for (int i = 0; i < soundCount; i++) {
	            soundPlayers[i] = null;
	            soundStates[i] = 0;
	          }
	          musicPlayers = new MediaPlayer[musicCount = nativeGetTotalMusics()];
	          musicStates = new int[musicCount];
	          for (int j = 0; j < musicCount; j++) {
	            musicPlayers[j] = null;
	            musicStates[j] = 0;
	          }
	          playingSounds = new ArrayList();
	          Game.soundInitialized = true;
         }
	}
   
	public static void loadSoundPool(final int soundId, final String soundPath){
		System.out.println("Load Sound Pool " + soundId + " path = " + soundPath);
		GLSoundPool.loadSound(soundId, soundPath, true);

	}
	
	/**
	 * If a music-as-sound is already active, the track at index is stopped so that it can be
	 * prepared again. Otherwise the current music is paused and kept in savedMusic.
	 */
	public static void playMusicAsSound(final int index, final int loop,final String path) {
		System.out.println("Play Music As Sound Function" );
		
		if(savedMusic >= 0){
			
			stopMusic(index);
		}
		else{
			
			if(currentMusic >= 0 && currentMusic != index)
				pauseMusic(currentMusic);
			
			// currentMusic is cleared here, and this stops playMusic from unloading the saved
			// track when it starts index. For example, with music 2 playing and index 5 requested,
			// music 2 is paused (state 8), savedMusic becomes 2, and music 5 starts.
			savedMusic = currentMusic;
			currentMusic = -1;
		}
		
		loadMusic(index,path);
		playMusic(index,loop);
		
				
	}
	/**
	 * The soundId argument is ignored. Whatever track is current is paused.
	 */
	public static void pauseMusicAsSound(final int soundId) {
		System.out.println("Play Music As Sound Function" );
		pauseMusic(currentMusic);
	}
	
	public static void resumeMusicAsSound(final int soundId) {
		System.out.println("Play Music As Sound Function" );
		resumeMusic(currentMusic);
	}
	
	public static void stopMusicAsSound(final int soundId) {
		System.out.println("Stop Music As Sound Function" );
		
		stopMusic(currentMusic);
		// currentMusic is restored but the saved track is not restarted. It stays paused (state 8)
		// until resumeMusic runs on it, for example through resumeAllSound.
		if(savedMusic >= 0){
			
			currentMusic = savedMusic;
			savedMusic = -1;
		}
				
	}
	private static void pauseAllMusic() {
		
		for(int i = 0 ; i < musicCount ; i++ ){
			
			if(GLMediaPlayer.musicPlayers[i] != null)
				pauseMusic(i);
		}
	}
	
	private static void pauseMusic(int index) {
    
		System.out.println("Pause music # " + index);
		try{
			// Only a started track (state 6) can be paused. An index of -1 is skipped, and an
			// index past the array end throws, which the catch below absorbs.
			if ((index >= 0) && (GLMediaPlayer.musicPlayers[index] != null) && (GLMediaPlayer.musicStates[index] == 6)){
				GLMediaPlayer.musicPlayers[index].pause();
				GLMediaPlayer.musicStates[index] = 8;
			}
		}
		catch(Exception e){ e.printStackTrace();}
		 
	}
	public static void pauseAllSounds() {
		pauseAllSound();
	}
  
	/**
	 * Pauses, in order, every GLSoundPool sound, the current music and each MediaPlayer sound
	 * listed in playingSounds. The list is left as it is, so resumeAllSound can walk the same
	 * entries.
	 */
	public static void pauseAllSound() {
		
		
		System.out.println("========== pause all sound============");
		
		GLSoundPool.pauseAllSound();
		pauseMusic(currentMusic);
   
		if ((playingSounds != null) && (!playingSounds.isEmpty())){
		  for (int j = 0; j < playingSounds.size(); j++){
			  pauseSound(((Integer)playingSounds.get(j)).intValue());
		  }
		}
		System.out.println("========== pause all sound============ end");
	}


	private static void pauseSound(int index) {
	  
		System.out.println("Pause sound # " + index);
		try
		{
			if (index >= 0){
				
				if(GLSoundPool.useSoundPool(index)){
					
					System.out.println("Pause sound use sound pool ");
					GLSoundPool.pauseSound(index);
				}else if ((GLMediaPlayer.soundPlayers[index] != null) && (GLMediaPlayer.soundStates[index] == 6) && (GLMediaPlayer.soundPlayers[index].isPlaying())) {
					
					GLMediaPlayer.soundPlayers[index].pause();
					GLMediaPlayer.soundStates[index] = 8;
				}
			}
		}catch (Exception localException){
			localException.printStackTrace();
		}
	}
	/**
	 * Does nothing unless loadMusic has already created the player at index.
	 */
	public static void playMusic(int index,int loop) {
		
		System.out.println("Play Music Function" );
		try{
			if ((musicPlayers != null) && (index >= 0) && (index < musicCount) && (musicPlayers[index] != null)) {
			
				// A different current track is released, not just paused, so at most one music
				// player stays loaded through this path.
				if ((currentMusic >= 0) && (currentMusic != index))
				{
					System.out.println(" unloadMusic === " + currentMusic);
					unloadMusic(currentMusic);
					currentMusic = -1;
				}
				
				// A stopped player (state 7) must be prepared before it can start again. It is
				// then handled like a freshly created one.
				if (GLMediaPlayer.musicStates[index] == 7){
					
					musicPlayers[index].prepare();
					GLMediaPlayer.musicStates[index] = 5;
				}
				// State 8 resumes from the paused position, and state 5 starts from the beginning.
				// A track that is already started (state 6) falls through untouched, so its
				// looping and volume are not reapplied.
				if ((GLMediaPlayer.musicStates[index] == 5) || (GLMediaPlayer.musicStates[index] == 8))
				{
					if (loop != 0)
						musicPlayers[index].setLooping(true);
					else {
						musicPlayers[index].setLooping(false);
					}
					currentMusic = index;
	        
					musicPlayers[index].setVolume(musicVolume, musicVolume);
					musicPlayers[index].start();
					GLMediaPlayer.musicStates[index] = 6;
			   }
			}
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
	}
	 /**
	  * The path is used only when the player at index is null and a new one has to be created.
	  */
	 public static void playSound(int index, int loop,String path) {
		
		System.out.println("Play sound # " + index + " loop:" + loop);
		System.out.println("Path: " + path);
		try{
			if(GLSoundPool.useSoundPool(index)){
				
				System.out.println("Play sound use sound pool");
				GLSoundPool.playSound(index, loop, soundVolume);
			}else{
				
				// Release sounds that have finished playing
				if (!playingSounds.isEmpty()) {
					// Walks the list backwards so that remove(i) does not shift entries that are
					// still to be checked.
					for (int i = playingSounds.size() - 1; i >= 0 ; i--) {
						if (isMediaPlaying(((Integer)playingSounds.get(i)).intValue()) <= 0){
							unloadSound(((Integer)playingSounds.get(i)).intValue());
							playingSounds.remove(i);
						}
					}
				}
				
				if (soundPlayers[index] == null) {
					loadSound(index,path);
				}
				// A player that has finished but was never stopped is treated as prepared again,
				// so start replays it from the beginning.
				if ((soundStates[index] == 6) && (!soundPlayers[index].isPlaying())) 
					soundStates[index] = 5;
				
				if (soundStates[index] == 7){
					// prepare is skipped while the player is still playing, yet the state still
					// becomes 5.
					if (!soundPlayers[index].isPlaying()){
						soundPlayers[index].prepare();
					}
					soundStates[index] = 5;
				}
				// Each successful start appends index to playingSounds, and the next playSound
				// call sweeps it out once it has finished.
				if ((soundStates[index] == 5) || (soundStates[index] == 8)) {
					if (loop != 0)
						soundPlayers[index].setLooping(true);
					else{
						soundPlayers[index].setLooping(false);
					}
					soundPlayers[index].setVolume(soundVolume, soundVolume);
					soundPlayers[index].start();
					playingSounds.add(Integer.valueOf(index));
					soundStates[index] = 6;
				}else{
					// A sound that is still playing is not restarted through start. It is rewound
					// to the beginning and keeps playing.
					if (soundStates[index] == 6){
						soundPlayers[index].seekTo(0);
					}
				}
			}
		}catch (Exception localException){
			localException.printStackTrace();
		}
		
	 }
	 /**
	  * Rewinds a prepared, started or paused player to the start without changing its state.
	  */
	 private static void resetSound(int index) {
	    
		 try{
		    if ((GLMediaPlayer.soundPlayers[index] != null) && ((GLMediaPlayer.soundStates[index] == 5) || (GLMediaPlayer.soundStates[index] == 6) || (GLMediaPlayer.soundStates[index] == 8))){
		    	GLMediaPlayer.soundPlayers[index].seekTo(0);
		    }
		 }catch (Exception localException){
			 localException.printStackTrace();
		 }
	}
	 public static void resumeAllSound() {
	   
		 System.out.println("========== resume all sound============");
		 GLSoundPool.resumeAllSound();
		 resumeMusic(currentMusic);
	   
		 if ((playingSounds != null) && (!playingSounds.isEmpty())){
			 for (int j = 0; j < playingSounds.size(); j++)
				 resumeSound(((Integer)playingSounds.get(j)).intValue());
		 }
		 System.out.println("========== resume all sound============ end");
	}
  
	private static void resumeMusic(int index) {
		
		System.out.println("Resume music # " + index);
		// The guard checks currentMusic, not index, so every call is skipped while no track is
		// current.
		if (currentMusic >= 0){
			try {
				// Only a paused track (state 8) resumes. The current musicVolume is applied before
				// start.
				if ((musicPlayers[index] != null) && (GLMediaPlayer.musicStates[index] == 8)) {
					GLMediaPlayer.musicStates[index] = 6;
					musicPlayers[index].setVolume(musicVolume, musicVolume);
					musicPlayers[index].start();
				}
		    }
			catch (Exception localException) 
			{
				localException.printStackTrace();
			}
	    }
  }
  
	/**
	 * Resumes a paused MediaPlayer sound (state 8 to 6) without reapplying soundVolume. Pool
	 * sounds are passed to GLSoundPool.
	 */
	private static void resumeSound(int index) {
		
		System.out.println("Resume sound # " + index);
		try{
			if (index >= 0){
				if (GLSoundPool.useSoundPool(index)) 
				{
					System.out.println("Resume sound use sound pool");
					GLSoundPool.resumeSound(index);
				}
				else if ((soundPlayers[index] != null) && (soundStates[index] == 8)){
					soundStates[index] = 6;
					soundPlayers[index].start();
				}
			}
		}
		catch (Exception localException){
	      localException.printStackTrace();
		}
	}
  
	/**
	 * A nonzero ismusic means the music volume. The value is stored for players that start later
	 * and is also pushed to every loaded player now.
	 */
	public static void setVolume(int ismusic, float vol) {
		
		System.out.println("Set volume jni: isMusic: " + ismusic + "; vol: " + vol);
		if (ismusic != 0){
			musicVolume = vol;
			try{
				for (int j = 0; j < musicCount; j++){
					if (musicPlayers[j] != null)
						musicPlayers[j].setVolume(vol, vol);
				}
			}
			catch (Exception localException){
				localException.printStackTrace();
			}
		}
		else{
			soundVolume = vol;
			try{
				for (int i = 0; i < soundCount; i++){
					if (soundPlayers[i] != null)
						soundPlayers[i].setVolume(vol, vol);
				}
			}
			catch (Exception localException){
				localException.printStackTrace();
			}
		}
	}

	public static float getVolume(int ismusic) {
		
		float v = 0.0f;
		if (ismusic != 0)
			v = musicVolume;
		else
			v = soundVolume;
		return v;
	}
	/**
	 * Pool sounds go to GLSoundPool without a range check. For MediaPlayer sounds a missing or
	 * out-of-range index returns silently.
	 */
	private static void stopSound(int index){
		
		System.out.println("Stop sound # " + index);
		try{
			if (GLSoundPool.useSoundPool(index)) {
				
				System.out.println("Stop sound use sound pool ");
				GLSoundPool.stopSound(index);
			}else{
				if ((soundPlayers == null) || (index < 0) || (index >= soundCount) || (soundPlayers[index] == null)){
					return;
				}
				
				if (soundStates[index] == 7) {
					return;
				}
				// Only prepared, started or paused players are stopped. All of them end in state
				// 7, which loadSound and playSound later prepare again.
				if ((soundStates[index] == 5) || (soundStates[index] == 6) || (soundStates[index] == 8)){
					soundPlayers[index].stop();
					soundStates[index] = 7;
				}
			}
		}catch (Exception localException) {
			localException.printStackTrace();
		}
	}
  
	private static void stopAllMusic() {
		
		for(int i = 0 ; i < musicCount ; i++ )
				stopMusic(i);
	}
  
	/**
	 * Stops all music and all sounds, then releases every player. Entries in playingSounds are
	 * kept, but the next playSound sweep removes them, because isMediaPlaying returns 0 for a null
	 * MediaPlayer entry.
	 */
	public static void stopAllSounds() {
		
		stopAllMusic();
		for(int i = 0 ; i < soundCount ; i++ )
			stopSound(i);
		for(int i = 0 ; i < soundCount ; i++ )
			unloadSound(i);
		for(int i = 0 ; i < musicCount ; i++ )
			unloadMusic(i);
	}
  
	/**
	 * Does not clear currentMusic, so a stopped current track is prepared again by playMusic when
	 * that track is requested.
	 */
	private static void stopMusic(int index) {
		
		System.out.println("Stop music # " + index);
		try {
			if ((musicPlayers == null) || (index < 0) || (index >= musicCount) || (musicPlayers[index] == null))
		        return;
		      if (GLMediaPlayer.musicStates[index] == 7)
		        return;
		      if ((GLMediaPlayer.musicStates[index] == 5) || (GLMediaPlayer.musicStates[index] == 6) || (GLMediaPlayer.musicStates[index] == 8))
		      {
		        musicPlayers[index].stop();
		        GLMediaPlayer.musicStates[index] = 7;
		      }
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
  
	/**
	 * A player that is still active is stopped before release. After the call the slot is null and
	 * in state 1, whatever release threw.
	 */
	private static void unloadMusic(int index) {
    
		System.out.println("Unload music # " + index);
		if ((musicPlayers == null) || (index < 0) || (index >= musicCount) || (musicPlayers[index] == null)){
			return;
		}
		if ((GLMediaPlayer.musicStates[index] == 5) || (GLMediaPlayer.musicStates[index] == 6) || (GLMediaPlayer.musicStates[index] == 8)){
			stopMusic(index);
		}
		try{
			musicPlayers[index].release();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		musicPlayers[index] = null;
		GLMediaPlayer.musicStates[index] = 1;
	}
	 
	/**
	 * Returns 0 when the player is missing, in state 2, or when the lookup throws. Otherwise it
	 * returns the duration from GLSoundPool or from MediaPlayer.getDuration.
	 */
	public static int getSoundDuration(int index) 
	{
		
		int i = 0;
		try
		{
			if (GLSoundPool.useSoundPool(index)) 
		      i = GLSoundPool.getSoundDuration(index);
		    else if ((GLMediaPlayer.soundPlayers[index] != null) && (GLMediaPlayer.soundStates[index] != 2)){
		      i = GLMediaPlayer.soundPlayers[index].getDuration(); 
		    }
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
		return i; 
	}
   
	private static int getMusicDuration(int index) {
		
		int i = 0;
		try{
			if ((GLMediaPlayer.musicPlayers[index] != null) && (GLMediaPlayer.musicStates[index] != 2)){
				i = GLMediaPlayer.musicPlayers[index].getDuration();
			}
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
		return i;
	}
  
	/**
	 * Returns the raw state for a loaded sound and 0 for a null array, an out-of-range index or an
	 * empty slot.
	 */
	private static int getSoundStatus(int index) {
		
		int i = 0;
		if ((soundPlayers != null) && (index >= 0) && (index < soundCount) && (soundPlayers[index] != null)) {
			i = soundStates[index];
		}
		return i;
	}
  
	/**
	 * Returns 1 only for a non-null player whose state is not 0, 1, 2, 4 or 7, so states 5, 6 and
	 * 8 count as loaded.
	 */
	private static int isSoundLoaded(int index) {
	    
		int i = 0;
		if ((soundPlayers[index] != null) && (soundStates[index] != 0) && (soundStates[index] != 1) && (soundStates[index] != 4) && (soundStates[index] != 7) && (soundStates[index] != 2)){
			i = 1;
		}
		return i;
	}
  
	/**
	 * Returns GLSoundPool's answer for pool sounds. For MediaPlayer sounds it returns 1 only when
	 * the player exists, is not in state 2 and reports isPlaying, and it returns 0 on any
	 * exception.
	 */
	private static int isMediaPlaying(int index) {
	    
		int i = 0;
		try{
		
			if (GLSoundPool.useSoundPool(index)) 
		      i = GLSoundPool.isSoundPlaying(index); 
			else if ((soundPlayers[index] != null) && (soundStates[index] != 2) && (soundPlayers[index].isPlaying())){
				i = 1;
			}
		}catch (Exception localException){
			localException.printStackTrace();
		}
		return i;
	}
  
	/**
	 * Returns 0 on any exception, including an index outside the array.
	 */
	private static int isMusicPlaying(int index) {
		
		int i = 0;
		try{
			if ((musicPlayers[index] != null) && (musicStates[index] != 2) && (musicPlayers[index].isPlaying()))
				i = 1;
		}
		catch (Exception localException){
			localException.printStackTrace();
		return 0;
		}
		return i;
	}
  	
	/**
	 * Does nothing for a negative index or a null path. An existing player is reused, not
	 * recreated.
	 */
	private static void loadSound(int index, String path) {
		
		try
		{
			System.out.println("loadSound path == " + path);
			
			if ((index < 0) || (path == null))
				return;
			if (soundPlayers[index] == null)
			{
				File localFile = new File(path);
				// MediaPlayer.create returns an already prepared player, so the state goes
				// straight to 5. A null result leaves the slot empty.
				soundPlayers[index] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(localFile));
				if (soundPlayers[index] != null)
				{
					// The volume is set to full here, but playSound applies soundVolume before
					// every start.
					soundPlayers[index].setOnCompletionListener(new SoundCompletionListener());
					soundPlayers[index].setVolume(1.0F, 1.0F);
					GLMediaPlayer.soundStates[index] = 5;
				}
			}
			else if (GLMediaPlayer.soundStates[index] == 7)
			{
				GLMediaPlayer.soundPlayers[index].prepare();
				GLMediaPlayer.soundStates[index] = 5;
			}
			else if (GLMediaPlayer.soundStates[index] == 6)
			{
				// A sound that is still playing is left in state 6. A finished one is marked
				// prepared so that it can be started again.
				if (GLMediaPlayer.soundPlayers[index].isPlaying())
					return;
				GLMediaPlayer.soundStates[index] = 5;
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		
		
	}
  	
	/**
	 * Creates or prepares the music player at index the same way loadSound does for sounds. The
	 * full volume set here is replaced by musicVolume when playMusic starts the track.
	 */
	private static void loadMusic(int index, String path) {
	    
		try{
			if ((index < 0) || (path == null))
				return;
			if (musicPlayers[index] == null){
				File localFile = new File(path);
				musicPlayers[index] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(localFile));
				if (musicPlayers[index] != null){
					musicPlayers[index].setOnCompletionListener(new MusicCompletionListener());
					musicStates[index] = 5;
				}
			}
			else if (musicStates[index] == 7){
				musicPlayers[index].prepare();
				musicStates[index] = 5;
			}
			musicPlayers[index].setVolume(1.0F, 1.0F);
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
	}
	
	/**
	 * Moves every started sound that has stopped playing into state 7 through stopSound. The next
	 * playSound call for that index then prepares it again before starting it.
	 */
	public static void updateSound(){
	    if (soundPlayers != null)
	      for (int i = 0; i < soundPlayers.length; i++)
	        if ((soundPlayers[i] != null) && (!soundPlayers[i].isPlaying()) && (soundStates[i] == 6))
	          stopSound(i);
	}
	
 	/**
 	 * Stops an active player before releasing it, then empties the slot and sets its state to 1. A
 	 * null array, an out-of-range index or an empty slot returns silently.
 	 */
 	private static void unloadSound(int index){ 
	    
 		try{
	    
			if ((soundPlayers == null) || (index < 0) || (index >= soundCount) || (soundPlayers[index] == null))
				return;
			if ((soundStates[index] == 5) || (soundStates[index] == 6) || (soundStates[index] == 8))
				GLMediaPlayer.soundPlayers[index].stop();
			soundPlayers[index].release();
			soundPlayers[index] = null;
			soundStates[index] = 1;
		
		}catch (Exception localException){
			localException.printStackTrace();
		}
	}
}
