package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class GLMediaPlayer
{
    static MediaPlayer[] musicPlayers;
	
	private static int musicCount;
  
    static MediaPlayer[] soundPlayers;
	
	private static int soundCount;
  
    private static int[] musicStates;
  
    private static int[] soundStates;
	
	private static int savedMusic = -1;
	
	private static int currentMusic = -1;
  
    private static float musicVolume;
    
    private static float soundVolume;
	
	private static ArrayList playingSounds; 
     
     private static native void nativeInit(int paramInt);
   
     static native void nativeSetStopOnMusic(int paramInt);
   
     static native void nativeSetStopOnSound(int paramInt);
   
     private static native int nativeGetTotalMusics();
   
     private static native int nativeGetTotalSounds();
	 
	 static void init() 
	 {
		  System.out.println("============== Init Sound ============");
		  // Game.flag makes this run once. nativeInit must run before the native totals are read,
		  // because those totals fix the array sizes and the valid index range for every other
		  // method.
		  if (Game.flag == false) {
			  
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
	          Game.flag = true;
         }
	}
   
	public static void loadSoundPool(final int soundId, final String soundPath){
		System.out.println("Load Sound Pool " + soundId + " path = " + soundPath);
		GLSoundPool.loadSound(soundId, soundPath, true);

	}
	
	public static void playMusicAsSound(final int loop, final int param,final String path) {
		System.out.println("Play Music As Sound Function" );
		
		// Only one track is stashed at a time. If one is already saved, the requested index is
		// stopped and reloaded, and the stash is left as it is.
		if(savedMusic >= 0){
			
			stopMusic(loop);
		}
		else{
			
			if(currentMusic >= 0 && currentMusic != loop)
				pauseMusic(currentMusic);
			
			// Clearing currentMusic keeps the paused track loaded, because playMusic unloads any
			// currentMusic that differs from the track it starts. savedMusic keeps that index so
			// stopMusicAsSound can hand it back.
			savedMusic = currentMusic;
			currentMusic = -1;
		}
		
		loadMusic(loop,path);
		playMusic(loop,param);
		
				
	}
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
		if(savedMusic >= 0){
			
			// This hands the stashed index back to currentMusic, so the next resumeAllSound
			// resumes it if it is still in the paused state 8.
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
	
	private static void pauseMusic(int paramInt) {
    
		System.out.println("Pause music # " + paramInt);
		try{
			// pause() is called only from the playing state 6, so a track that is not playing
			// stays as it is.
			if ((paramInt >= 0) && (GLMediaPlayer.musicPlayers[paramInt] != null) && (GLMediaPlayer.musicStates[paramInt] == 6)){
				GLMediaPlayer.musicPlayers[paramInt].pause();
				GLMediaPlayer.musicStates[paramInt] = 8;
			}
		}
		catch(Exception e){ e.printStackTrace();}
		 
	}
	public static void pauseAllSounds() {
		pauseAllSound();
	}
  
	public static void pauseAllSound() {
		
		
		System.out.println("========== pause all sound============");
		
		GLSoundPool.pauseAllSound();
		// currentMusic may be -1, and pauseMusic ignores negative indices.
		pauseMusic(currentMusic);
   
		// Sounds played through GLSoundPool never enter playingSounds, so they are paused by the
		// pool call above.
		if ((playingSounds != null) && (!playingSounds.isEmpty())){
		  for (int j = 0; j < playingSounds.size(); j++){
			  pauseSound(((Integer)playingSounds.get(j)).intValue());
		  }
		}
		System.out.println("========== pause all sound============ end");
	}


	private static void pauseSound(int paramInt) {
	  
		System.out.println("Pause sound # " + paramInt);
		try
		{
			if (paramInt >= 0){
				
				if(GLSoundPool.useSoundPool(paramInt)){
					
					System.out.println("Pause sound use sound pool ");
					GLSoundPool.pauseSound(paramInt);
				}else if ((GLMediaPlayer.soundPlayers[paramInt] != null) && (GLMediaPlayer.soundStates[paramInt] == 6) && (GLMediaPlayer.soundPlayers[paramInt].isPlaying())) {
					
					GLMediaPlayer.soundPlayers[paramInt].pause();
					GLMediaPlayer.soundStates[paramInt] = 8;
				}
			}
		}catch (Exception localException){
			localException.printStackTrace();
		}
	}
	public static void playMusic(int paramInt1,int paramInt2) {
		
		System.out.println("Play Music Function" );
		try{
			if ((musicPlayers != null) && (paramInt1 >= 0) && (paramInt1 < musicCount) && (musicPlayers[paramInt1] != null)) {
			
				if ((currentMusic >= 0) && (currentMusic != paramInt1))
				{
					System.out.println(" unloadMusic === " + currentMusic);
					unloadMusic(currentMusic);
					currentMusic = -1;
				}
				
				// Each state is set only after its MediaPlayer call returns. If prepare() or
				// start() throws, the catch leaves the old state in place.
				if (GLMediaPlayer.musicStates[paramInt1] == 7){
					
					musicPlayers[paramInt1].prepare();
					GLMediaPlayer.musicStates[paramInt1] = 5;
				}
				if ((GLMediaPlayer.musicStates[paramInt1] == 5) || (GLMediaPlayer.musicStates[paramInt1] == 8))
				{
					if (paramInt2 != 0)
						musicPlayers[paramInt1].setLooping(true);
					else {
						musicPlayers[paramInt1].setLooping(false);
					}
					currentMusic = paramInt1;
	        
					musicPlayers[paramInt1].setVolume(musicVolume, musicVolume);
					musicPlayers[paramInt1].start();
					GLMediaPlayer.musicStates[paramInt1] = 6;
			   }
			}
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
	}
	 public static void playSound(int paramInt1, int paramInt2,String paramString) {
		
		System.out.println("Play sound # " + paramInt1 + " loop:" + paramInt2);
		System.out.println("Path: " + paramString);
		try{
			if(GLSoundPool.useSoundPool(paramInt1)){
				
				System.out.println("Play sound use sound pool");
				GLSoundPool.playSound(paramInt1, paramInt2, soundVolume);
			}else{
				
				// Release sounds that have finished playing
				if (!playingSounds.isEmpty()) {
					// The loop walks backwards so that removing entry i does not shift entries
					// that have not been checked yet. Finished players are released before a new
					// one is created.
					for (int i = playingSounds.size() - 1; i >= 0 ; i--) {
						if (isMediaPlaying(((Integer)playingSounds.get(i)).intValue()) <= 0){
							unloadSound(((Integer)playingSounds.get(i)).intValue());
							playingSounds.remove(i);
						}
					}
				}
				
				if (soundPlayers[paramInt1] == null) {
					loadSound(paramInt1,paramString);
				}
				// A player left in state 6 after it finished is moved back to 5, so the start
				// branch below runs again instead of the seekTo branch.
				if ((soundStates[paramInt1] == 6) && (!soundPlayers[paramInt1].isPlaying())) 
					soundStates[paramInt1] = 5;
				
				// After stop(), a MediaPlayer must be prepared again before start() is legal.
				// State 7 is only set right after stop().
				if (soundStates[paramInt1] == 7){
					if (!soundPlayers[paramInt1].isPlaying()){
						soundPlayers[paramInt1].prepare();
					}
					soundStates[paramInt1] = 5;
				}
				if ((soundStates[paramInt1] == 5) || (soundStates[paramInt1] == 8)) {
					if (paramInt2 != 0)
						soundPlayers[paramInt1].setLooping(true);
					else{
						soundPlayers[paramInt1].setLooping(false);
					}
					soundPlayers[paramInt1].setVolume(soundVolume, soundVolume);
					soundPlayers[paramInt1].start();
					playingSounds.add(Integer.valueOf(paramInt1));
					soundStates[paramInt1] = 6;
				}else{
					// The sound is still playing, so it is rewound instead of started a second
					// time, and it is not added to playingSounds again.
					if (soundStates[paramInt1] == 6){
						soundPlayers[paramInt1].seekTo(0);
					}
				}
			}
		}catch (Exception localException){
			localException.printStackTrace();
		}
		
	 }
	 private static void resetSound(int paramInt) {
	    
		 try{
		    if ((GLMediaPlayer.soundPlayers[paramInt] != null) && ((GLMediaPlayer.soundStates[paramInt] == 5) || (GLMediaPlayer.soundStates[paramInt] == 6) || (GLMediaPlayer.soundStates[paramInt] == 8))){
		    	GLMediaPlayer.soundPlayers[paramInt].seekTo(0);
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
  
	private static void resumeMusic(int paramInt) {
		
		System.out.println("Resume music # " + paramInt);
		// This tests currentMusic rather than the argument. The only shown caller passes
		// currentMusic.
		if (currentMusic >= 0){
			try {
				if ((musicPlayers[paramInt] != null) && (GLMediaPlayer.musicStates[paramInt] == 8)) {
					GLMediaPlayer.musicStates[paramInt] = 6;
					musicPlayers[paramInt].setVolume(musicVolume, musicVolume);
					musicPlayers[paramInt].start();
				}
		    }
			catch (Exception localException) 
			{
				localException.printStackTrace();
			}
	    }
  }
  
	private static void resumeSound(int paramInt) {
		
		System.out.println("Resume sound # " + paramInt);
		try{
			if (paramInt >= 0){
				if (GLSoundPool.useSoundPool(paramInt)) 
				{
					System.out.println("Resume sound use sound pool");
					GLSoundPool.resumeSound(paramInt);
				}
				else if ((soundPlayers[paramInt] != null) && (soundStates[paramInt] == 8)){
					soundStates[paramInt] = 6;
					soundPlayers[paramInt].start();
				}
			}
		}
		catch (Exception localException){
	      localException.printStackTrace();
		}
	}
  
	public static void setVolume(int ismusic, float vol) {
		
		System.out.println("Set volume jni: isMusic: " + ismusic + "; vol: " + vol);
		if (ismusic != 0){
			// The value is kept so that players started later pick it up before start(). Players
			// that already exist are updated now.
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
	private static void stopSound(int paramInt){
		
		System.out.println("Stop sound # " + paramInt);
		try{
			if (GLSoundPool.useSoundPool(paramInt)) {
				
				System.out.println("Stop sound use sound pool ");
				GLSoundPool.stopSound(paramInt);
			}else{
				if ((soundPlayers == null) || (paramInt < 0) || (paramInt >= soundCount) || (soundPlayers[paramInt] == null)){
					return;
				}
				
				if (soundStates[paramInt] == 7) {
					return;
				}
				if ((soundStates[paramInt] == 5) || (soundStates[paramInt] == 6) || (soundStates[paramInt] == 8)){
					soundPlayers[paramInt].stop();
					soundStates[paramInt] = 7;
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
  
	public static void stopAllSounds() {
		
		stopAllMusic();
		// Players are stopped before any is released. unloadSound also stops a player in state 5,
		// 6 or 8, so this pass only makes that explicit.
		for(int i = 0 ; i < soundCount ; i++ )
			stopSound(i);
		for(int i = 0 ; i < soundCount ; i++ )
			unloadSound(i);
		for(int i = 0 ; i < musicCount ; i++ )
			unloadMusic(i);
	}
  
	private static void stopMusic(int paramInt) {
		
		System.out.println("Stop music # " + paramInt);
		try {
			// Bad or empty indices are ignored, so stopAllMusic can pass every index from 0 to
			// musicCount - 1.
			if ((musicPlayers == null) || (paramInt < 0) || (paramInt >= musicCount) || (musicPlayers[paramInt] == null))
		        return;
		      if (GLMediaPlayer.musicStates[paramInt] == 7)
		        return;
		      if ((GLMediaPlayer.musicStates[paramInt] == 5) || (GLMediaPlayer.musicStates[paramInt] == 6) || (GLMediaPlayer.musicStates[paramInt] == 8))
		      {
		        musicPlayers[paramInt].stop();
		        GLMediaPlayer.musicStates[paramInt] = 7;
		      }
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
  
	private static void unloadMusic(int paramInt) {
    
		System.out.println("Unload music # " + paramInt);
		if ((musicPlayers == null) || (paramInt < 0) || (paramInt >= musicCount) || (musicPlayers[paramInt] == null)){
			return;
		}
		if ((GLMediaPlayer.musicStates[paramInt] == 5) || (GLMediaPlayer.musicStates[paramInt] == 6) || (GLMediaPlayer.musicStates[paramInt] == 8)){
			stopMusic(paramInt);
		}
		try{
			musicPlayers[paramInt].release();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		musicPlayers[paramInt] = null;
		GLMediaPlayer.musicStates[paramInt] = 1;
	}
	 
	/**
	 * This returns 0 when there is no player or when getDuration throws.
	 */
	public static int getSoundDuration(int paramInt) 
	{
		
		int i = 0;
		try
		{
			if (GLSoundPool.useSoundPool(paramInt)) 
		      i = GLSoundPool.getSoundDuration(paramInt);
		    else if ((GLMediaPlayer.soundPlayers[paramInt] != null) && (GLMediaPlayer.soundStates[paramInt] != 2)){
		      i = GLMediaPlayer.soundPlayers[paramInt].getDuration(); 
		    }
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
		return i; 
	}
   
	private static int getMusicDuration(int paramInt) {
		
		int i = 0;
		try{
			if ((GLMediaPlayer.musicPlayers[paramInt] != null) && (GLMediaPlayer.musicStates[paramInt] != 2)){
				i = GLMediaPlayer.musicPlayers[paramInt].getDuration();
			}
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
		return i;
	}
  
	/**
	 * This returns 0 when the index is out of range or no player is loaded, so 0 also means no
	 * player.
	 */
	private static int getSoundStatus(int paramInt) {
		
		int i = 0;
		if ((soundPlayers != null) && (paramInt >= 0) && (paramInt < soundCount) && (soundPlayers[paramInt] != null)) {
			i = soundStates[paramInt];
		}
		return i;
	}
  
	/**
	 * This returns 1 only if a player exists and its state is none of 0, 1, 2, 4 or 7.
	 */
	private static int isSoundLoaded(int paramInt) {
	    
		int i = 0;
		int j = 0;
		if ((soundPlayers[paramInt] != null) && (soundStates[paramInt] != 0) && (soundStates[paramInt] != 1) && (soundStates[paramInt] != 4) && (soundStates[paramInt] != 7) && (soundStates[paramInt] != 2)){
		j = 1;
		}
		if (j != 0) {
			i = 1;
		}
		return i;
	}
  
	/**
	 * This returns 1 while a sound is playing and 0 otherwise, including when an exception is
	 * caught. Sounds in the pool are checked by GLSoundPool instead.
	 */
	private static int isMediaPlaying(int paramInt) {
	    
		int i = 0;
		try{
		
			if (GLSoundPool.useSoundPool(paramInt)) 
		      i = GLSoundPool.isSoundPlaying(paramInt); 
			else if ((soundPlayers[paramInt] != null) && (soundStates[paramInt] != 2) && (soundPlayers[paramInt].isPlaying())){
				i = 1;
			}
		}catch (Exception localException){
			localException.printStackTrace();
		}
		return i;
	}
  
	/**
	 * An exception here counts as not playing.
	 */
	private static int isMusicPlaying(int paramInt) {
		
		int i = 0;
		try{
			if ((musicPlayers[paramInt] != null) && (musicStates[paramInt] != 2) && (musicPlayers[paramInt].isPlaying()))
				i = 1;
		}
		catch (Exception localException){
			localException.printStackTrace();
		return 0;
		}
		return i;
	}
  	
	private static void loadSound(int paramInt, String paramString) {
		
		try
		{
			System.out.println("loadSound path == " + paramString);
			
			if ((paramInt < 0) || (paramString == null))
				return;
			if (soundPlayers[paramInt] == null)
			{
				File localFile = new File(paramString);
				// MediaPlayer.create returns an already prepared player, which is why the state
				// goes straight to 5. On failure it returns null, and the slot stays empty with
				// its state unchanged.
				soundPlayers[paramInt] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(localFile));
				if (soundPlayers[paramInt] != null)
				{
					soundPlayers[paramInt].setOnCompletionListener(new SoundCompletionListener());
					soundPlayers[paramInt].setVolume(1.0F, 1.0F);
					GLMediaPlayer.soundStates[paramInt] = 5;
				}
			}
			else if (GLMediaPlayer.soundStates[paramInt] == 7)
			{
				GLMediaPlayer.soundPlayers[paramInt].prepare();
				GLMediaPlayer.soundStates[paramInt] = 5;
			}
			else if (GLMediaPlayer.soundStates[paramInt] == 6)
			{
				// A player that is still playing keeps state 6. A finished one goes back to 5 so
				// it can start again.
				if (GLMediaPlayer.soundPlayers[paramInt].isPlaying())
					return;
				GLMediaPlayer.soundStates[paramInt] = 5;
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		
		
	}
  	
	private static void loadMusic(int paramInt, String paramString) {
	    
		try{
			if ((paramInt < 0) || (paramString == null))
				return;
			if (musicPlayers[paramInt] == null){
				File localFile = new File(paramString);
				// As with sounds, a created player starts in state 5. A null result leaves the
				// slot empty.
				musicPlayers[paramInt] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(localFile));
				if (musicPlayers[paramInt] != null){
					musicPlayers[paramInt].setOnCompletionListener(new MusicCompletionListener());
					musicStates[paramInt] = 5;
				}
			}
			else if (musicStates[paramInt] == 7){
				musicPlayers[paramInt].prepare();
				musicStates[paramInt] = 5;
			}
			// Players are created at full volume. playMusic applies musicVolume just before
			// start().
			musicPlayers[paramInt].setVolume(1.0F, 1.0F);
		}
		catch (Exception localException){
			localException.printStackTrace();
		}
	}
	
	public static void updateSound(){
	    if (soundPlayers != null)
	      for (int i = 0; i < soundPlayers.length; i++)
	        if ((soundPlayers[i] != null) && (!soundPlayers[i].isPlaying()) && (soundStates[i] == 6))
	          stopSound(i);
	}
	
 	private static void unloadSound(int paramInt){ 
	    
 		try{
	    
			if ((soundPlayers == null) || (paramInt < 0) || (paramInt >= soundCount) || (soundPlayers[paramInt] == null))
				return;
			if ((soundStates[paramInt] == 5) || (soundStates[paramInt] == 6) || (soundStates[paramInt] == 8))
				GLMediaPlayer.soundPlayers[paramInt].stop();
			soundPlayers[paramInt].release();
			soundPlayers[paramInt] = null;
			soundStates[paramInt] = 1;
		
		}catch (Exception localException){
			localException.printStackTrace();
		}
	}
}
