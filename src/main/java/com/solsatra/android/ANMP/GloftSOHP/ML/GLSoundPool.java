/*
 * Plays short sound effects by index through one shared Android SoundPool, with all state held in
 * static fields. init must run first, since the load, play and timing methods read its tables and
 * arrays without null checks. loadSound either loads a sample into the pool and records its path
 * and length, or, when not async, only remembers the path for playSoundNotCached, which keeps a
 * single uncached sample loaded at a time. Stop, unload and the all-sound loops work from the
 * indices recorded in soundPaths, and releaseSoundPool empties everything and frees the pool.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

class GLSoundPool {
    /**
     * Length of the per-index arrays, so every index passed in must lie in 0 to 1299.
     */
    private static int MAX_SOUND = 1300;
    private static SoundPool soundPool = null;
    /**
     * Path from the latest non-async loadSound call; playSoundNotCached loads from it when the
     * index changes.
     */
    private static String pendingPath = "";
    /**
     * Per index, 0 means stopped or never played, -1 means started looping, and any other value is
     * the clock time in milliseconds of the last one-shot start.
     */
    private static Hashtable playTimes = null;
    private static Hashtable soundDurations = null;
    /**
     * Holds only indices loaded with async true; useSoundPool tests membership here.
     */
    private static Hashtable soundPaths = null;
    private static long lastSoundTime = 0;
    private static int[] soundIds = null;
    private static int[] sampleFlags = null;
    private static int[] streamIds = null;
    private static int soundCount = 0;
    private static int lastSoundId = -1;

    GLSoundPool() {
    }

    /**
     * Needs an index loaded with async true, or get returns null and the unboxing throws.
     */
    public static int getSoundDuration(int index) {
        return ((Integer) soundDurations.get(index)).intValue();
    }

    public static void init() {
        soundPaths = new Hashtable();
        playTimes = new Hashtable();
        soundDurations = new Hashtable();
        // Up to 20 streams at once on the music stream.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        soundIds = new int[MAX_SOUND];
        sampleFlags = new int[MAX_SOUND];
        streamIds = new int[MAX_SOUND];
        for (int i = 0; i < MAX_SOUND; i++) {
            soundIds[i] = -1;
            streamIds[i] = 0;
            sampleFlags[i] = 0;
        }
    }

    /**
     * A loop counts as playing until stopSound writes 0; a one-shot counts as playing while start
     * plus duration is not yet past. Started at 10000 with duration 500, it is playing at 10400,
     * because 10500 is not below it, and done at 10600.
     */
    public static int isSoundPlaying(int index) {
        long lastTime = ((Long) playTimes.get(index)).longValue();
        if (lastTime == 0) {
            return 0;
        }
        if (lastTime < 0) {
            return 1;
        }
        if (lastTime + getSoundDuration(index) < System.currentTimeMillis()) {
            return 0;
        }
        return 1;
    }

    public static void loadSound(int index, String path, boolean async) {
        if (soundPool == null) {
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }
        try {
            // An index that already holds a sample or is already registered is skipped, so loading
            // it twice does nothing.
            if (soundIds[index] < 0 && !useSoundPool(index)) {
                if (async) {
                    soundIds[index] = soundPool.load(path, 1);
                    playTimes.put(index, Long.valueOf(0));
                    soundPaths.put(index, path);
                    File tempFile = new File(path);
                    // SoundPool gives no length, so the file is opened briefly in a MediaPlayer to
                    // read the duration, and released right away. A file that MediaPlayer can't
                    // open gets length 0.
                    MediaPlayer mp = MediaPlayer.create(GameRenderer.context, Uri.fromFile(tempFile));
                    soundDurations.put(index, Integer.valueOf(mp != null ? mp.getDuration() : 0));
                    if (mp != null) {
                        mp.release();
                    }
                    return;
                }
                pendingPath = path;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void pauseAllSound() {
        if (soundPaths != null) {
            Enumeration<Integer> keys = soundPaths.keys();
            while (keys.hasMoreElements()) {
                pauseSound(keys.nextElement().intValue());
            }
        }
    }

    public static void pauseSound(int index) {
        if (soundPool != null) {
            soundPool.pause(streamIds[index]);
        }
    }

    public static void playSound(int index, int loop, float vol) {
        // A sound restarts no sooner than 150 ms after its last start, and a looping request also
        // needs the index idle. A loop stores -1, so the 150 ms test always passes for it and only
        // isSoundPlaying holds it back.
        if (soundPool != null && System.currentTimeMillis() - ((Long) playTimes.get(index)).longValue() >= 150 && (loop == 0 || isSoundPlaying(index) == 0)) {
            streamIds[index] = soundPool.play(soundIds[index], vol, vol, 1, loop != 0 ? -1 : 0, 1.0f);
            playTimes.put(index, loop != 0 ? -1L : System.currentTimeMillis());
        }
    }

    public static void playSoundNotCached(int index, int loop, float vol) {
        // Only one uncached sample is held at a time. Switching to another index unloads the
        // previous one first. The pool is made again if it was released since loadSound.
        if (soundPool == null) {
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }
        if (lastSoundId != index) {
            if (lastSoundId >= 0) {
                soundPool.unload(soundIds[lastSoundId]);
                soundIds[lastSoundId] = -1;
            }
            soundIds[index] = soundPool.load(pendingPath, 1);
        }
        lastSoundId = index;
        streamIds[index] = soundPool.play(soundIds[index], vol, vol, 1, loop != 0 ? -1 : 0, 1.0f);
    }

    /**
     * Each registered index is stopped and unloaded before the tables are cleared, because
     * stopSound and unloadSound only act on indices still found in soundPaths.
     */
    public static void releaseSoundPool() {
        if (soundPool != null) {
            Enumeration<Integer> keys = soundPaths.keys();
            while (keys.hasMoreElements()) {
                int index = keys.nextElement().intValue();
                stopSound(index);
                unloadSound(index);
                soundIds[index] = -1;
                streamIds[index] = 0;
                sampleFlags[index] = 0;
            }
            soundPaths.clear();
            playTimes.clear();
            soundDurations.clear();
            soundPool.release();
            soundPool = null;
            // The uncached sample went with the pool, so the next playSoundNotCached loads again.
            lastSoundId = -1;
        }
    }

    public static void resumeAllSound() {
        Enumeration<Integer> keys = soundPaths.keys();
        while (keys.hasMoreElements()) {
            resumeSound(keys.nextElement().intValue());
        }
    }

    public static void resumeSound(int index) {
        if (soundPool != null) {
            soundPool.resume(streamIds[index]);
        }
    }

    public static void stopAllPool() {
        Enumeration<Integer> keys = soundPaths.keys();
        while (keys.hasMoreElements()) {
            stopSound(keys.nextElement().intValue());
        }
    }

    /**
     * Writing 0 to playTimes makes isSoundPlaying report the sound as stopped, loops included.
     */
    public static void stopSound(int index) {
        if (useSoundPool(index) && soundPool != null) {
            soundPool.stop(streamIds[index]);
            playTimes.put(index, Long.valueOf(0));
            streamIds[index] = 0;
        }
    }

    public static void unloadSound(int index) {
        if (useSoundPool(index) && soundPool != null) {
            soundPool.unload(soundIds[index]);
            soundIds[index] = -1;
            sampleFlags[index] = 0;
        }
    }

    public static boolean useSoundPool(int index) {
        return soundPaths != null && soundPaths.containsKey(Integer.valueOf(index));
    }
}
