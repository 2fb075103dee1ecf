/*
 * Tests the sound and music code in GLMediaPlayer, GLSoundPool and MediaPlaylist after a full
 * startGame. media registers each file's length with ShadowMediaPlayer before any player opens it.
 * A content provider registered under the MediaStore authority answers the playlist queries. play
 * advances the main looper's clock, so scheduled completions fire at set times. Engine callbacks
 * are checked as the lines added to the engine log between two reads. setUp clears the player
 * statics that Host.reset leaves alone.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * media registers lengths for the sound files under this directory.
     */
    private static final String DIR = "/sdcard/solsatra/games/GloftSOHP/data/sound/";

    /** The phone's playlists, as MediaStore gives them: "Road" (two tracks) and "Calm" (none). */
    public static class Playlists extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A URI ending in members asks for one playlist's tracks. Only id 7 has any; other ids
            // get an empty cursor with the requested columns.
            if (uri.getPath().endsWith("/members")) {
                MatrixCursor tracks = new MatrixCursor(projection);
                if (uri.getPathSegments().contains("7")) {
                    for (String track : new String[] {"/music/a.mp3", "/music/b.mp3"}) {
                        // The five values are positional and fit only a five-column projection.
                        // MatrixCursor.addRow throws IllegalArgumentException when the counts
                        // differ.
                        tracks.addRow(new Object[] {1, track, track, 100, track});
                    }
                }
                return tracks;
            }
            // Any other query lists the playlists as _id and name, whatever projection, selection
            // or order is asked for.
            MatrixCursor lists = new MatrixCursor(new String[] {"_id", "name"});
            lists.addRow(new Object[] {7, "Road"});
            lists.addRow(new Object[] {9, "Calm"});
            return lists;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Gives the host's media player a file's length, as the phone would find it. */
    private static String media(String path, int duration) {
        // The second argument is the preparation delay, so players prepare at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
        // The info is registered under both the file-URI form and the plain path, because a player
        // may be given either. A file with no entry can't be opened by the shadow player, and the
        // buzz case below relies on that.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path))), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        return path;
    }

    private static void play(int millis) {
        // idleFor runs the tasks that become due within the given time, including player
        // completions; play(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        Host.reset();
        // Both statics are set back to -1, so no track from an earlier test carries over.
        ReflectionHelpers.setStaticField(GLMediaPlayer.class, "savedMusic", -1);
        ReflectionHelpers.setStaticField(GLMediaPlayer.class, "currentMusic", -1);
        // The provider is registered before startGame, so any playlist query made during startup
        // reaches it.
        Robolectric.setupContentProvider(Playlists.class, "media");
        // Each playlist track lasts 5000 ms, so play(5001) in the playlist test ends the first
        // one.
        media("/music/a.mp3", 5000);
        media("/music/b.mp3", 5000);
        Host.startGame();
    }

    @Test
    public void soundsPlayPauseResumeStopAndReportTheirEnd() {
        String hit = media(DIR + "hit.ogg", 800);
        GLMediaPlayer.loadSoundPool(2, hit);
        GLMediaPlayer.playSound(2, 0, hit);
        SoundPool pool = ReflectionHelpers.getStaticField(GLSoundPool.class, "soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(hit));
        // isSoundPlaying reports 1 or 0 rather than a boolean.
        assertEquals(1, GLSoundPool.isSoundPlaying(2));
        assertEquals(800, GLMediaPlayer.getSoundDuration(2));

        // Single-player sound, made after the volume was set.
        String door = media(DIR + "door.ogg", 1000);
        // The volume for channel 0 is set before the door player exists; the new player is
        // expected to pick it up.
        GLMediaPlayer.setVolume(0, 0.5f);
        GLMediaPlayer.playSound(5, 0, door);
        // Index 5 was never loaded into the pool, so it plays on its own MediaPlayer in
        // soundPlayers.
        MediaPlayer player = GLMediaPlayer.soundPlayers[5];
        assertTrue(player.isPlaying());
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(0.5f, GLMediaPlayer.getVolume(0), 0);
        assertEquals(1000, GLMediaPlayer.getSoundDuration(5));

        // Played again while playing: rewound, not started twice.
        play(400);
        GLMediaPlayer.playSound(5, 0, door);
        play(0);
        assertEquals(0, player.getCurrentPosition());
        assertEquals(1, ((List<?>) ReflectionHelpers.getStaticField(GLMediaPlayer.class, "playingSounds")).size());

        GLMediaPlayer.pauseAllSound();
        assertFalse(player.isPlaying());
        GLMediaPlayer.resumeAllSound();
        assertTrue(player.isPlaying());

        int before = Host.engine().size();
        // 1001 ms passes the 1000 ms door length, so exactly one stop line is logged for index 5.
        play(1001);
        assertEquals(List.of("nativeSetStopOnSound(5)"), Host.engineSince(before));
        // A finished player is released when the next sound starts.
        GLMediaPlayer.playSound(6, 0, media(DIR + "step.ogg", 300));
        assertNull(GLMediaPlayer.soundPlayers[5]);

        // Stopping everything clears both the pool sound and the single player at index 6.
        GLMediaPlayer.stopAllSounds();
        assertEquals(0, GLSoundPool.isSoundPlaying(2));
        assertNull(GLMediaPlayer.soundPlayers[6]);
    }

    @Test
    public void musicAsSoundStashesThePreviousTrackAndHandsItBack() {
        String theme = media(DIR + "theme.ogg", 3000);
        String jingle = media(DIR + "jingle.ogg", 1000);
        // The second argument is the loop flag: 1 loops the theme, 0 plays the jingle once.
        GLMediaPlayer.playMusicAsSound(0, 1, theme);
        MediaPlayer themePlayer = GLMediaPlayer.musicPlayers[0];
        assertTrue(themePlayer.isPlaying());
        assertTrue(themePlayer.isLooping());

        // Starting a second track pauses the first rather than stopping it.
        GLMediaPlayer.playMusicAsSound(1, 0, jingle);
        MediaPlayer jinglePlayer = GLMediaPlayer.musicPlayers[1];
        assertFalse(themePlayer.isPlaying());
        assertTrue(jinglePlayer.isPlaying());
        assertFalse(jinglePlayer.isLooping());

        int before = Host.engine().size();
        // The 1000 ms jingle ends, but the 3000 ms theme loops, so only index 1 logs a stop.
        play(1001);
        assertEquals(List.of("nativeSetStopOnMusic(1)"), Host.engineSince(before));

        GLMediaPlayer.stopMusicAsSound(1);
        // With the jingle stopped, resumeAllSound brings back the paused theme.
        GLMediaPlayer.resumeAllSound();
        assertTrue(themePlayer.isPlaying());

        // A loaded track played by index replaces the current one.
        GLMediaPlayer.playMusic(1, 0);
        assertTrue(jinglePlayer.isPlaying());
        assertNull(GLMediaPlayer.musicPlayers[0]);
    }

    @Test
    public void musicPlayedAsSoundAloneIsPausedResumedAndStopped() {
        GLMediaPlayer.playMusicAsSound(2, 1, media(DIR + "wind.ogg", 2000));
        MediaPlayer wind = GLMediaPlayer.musicPlayers[2];
        GLMediaPlayer.pauseMusicAsSound(2);
        assertFalse(wind.isPlaying());
        GLMediaPlayer.resumeMusicAsSound(2);
        assertTrue(wind.isPlaying());
        GLMediaPlayer.stopMusicAsSound(2);
        assertFalse(wind.isPlaying());
    }

    @Test
    public void playlistsAreListedAndOnePlaysStepsPausesResumesAndStops() {
        // The provider's two rows give two playlists, and names come back as byte arrays.
        assertEquals(2, MediaPlaylist.GetNumPlaylists());
        assertArrayEquals("Road".getBytes(), MediaPlaylist.GetPlayListName(0));
        assertEquals(9, MediaPlaylist.getListID(1));
        // An index past the last playlist gives -1.
        assertEquals(-1, MediaPlaylist.getListID(2));

        // Playlist 0 is id 7, so its tracks are a.mp3 and b.mp3 in that order.
        MediaPlaylist.SetPlaylist(0);
        MediaPlaylist.PlayBGMusic();
        MediaPlayer player = MediaPlaylist.player;
        assertEquals(DataSource.toDataSource("/music/a.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // Track by track: the end of a track starts the next one.
        play(5001);
        assertEquals(DataSource.toDataSource("/music/b.mp3"), shadowOf(player).getDataSource());
        assertEquals(1, MediaPlaylist.currentIndex);
        // Past the last track comes the first.
        MediaPlaylist.ChangeMusic(1);
        assertEquals(0, MediaPlaylist.currentIndex);
        assertEquals(DataSource.toDataSource("/music/a.mp3"), shadowOf(player).getDataSource());

        // 1500 ms into a.mp3, the pause stores savedState 1, and the resume carries on in the same
        // track from that position.
        play(1500);
        MediaPlaylist.PauseMusicBG();
        assertEquals(1, MediaPlaylist.savedState);
        assertFalse(player.isPlaying());
        MediaPlaylist.ResumeMusicBG();
        play(0);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource("/music/a.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.getCurrentPosition() >= 1500);

        MediaPlaylist.StopMusicBG();
        assertFalse(player.isPlaying());

        // A track left paused is reset before the next one loads, as the phone's player demands.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        MediaPlaylist.reloadAndPlayMusic("/music/b.mp3", 0, 1);
        MediaPlaylist.PlayBGMusic();
        // After reloadAndPlayMusic with b.mp3, the assertions expect PlayBGMusic to play the
        // playlist's a.mp3.
        assertEquals(DataSource.toDataSource("/music/a.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void uncachedSoundsHoldOneSampleAndOutliveAReleasedPool() {
        String hit = media(DIR + "hit.ogg", 800);
        String door = media(DIR + "door.ogg", 1000);
        // The false argument loads the sample without caching it, and playSoundNotCached plays it.
        GLSoundPool.loadSound(4, hit, false);
        GLSoundPool.playSoundNotCached(4, 0, 1f);
        GLSoundPool.loadSound(5, door, false);
        GLSoundPool.playSoundNotCached(5, 0, 1f);
        // Index 4's sample is unloaded, so index 4 can be loaded into the pool for good.
        GLMediaPlayer.loadSoundPool(4, hit);
        GLMediaPlayer.playSound(4, 0, hit);
        SoundPool pool = ReflectionHelpers.getStaticField(GLSoundPool.class, "soundPool");
        // One playback of hit came from the uncached load and one from the pool.
        assertEquals(2, shadowOf(pool).getPathPlaybacks(hit).size());

        // After focus loss releases the pool, the uncached sound is loaded into a new one.
        GLSoundPool.releaseSoundPool();
        GLSoundPool.playSoundNotCached(5, 0, 1f);
        // The field is read again because releasing the pool leads to a new SoundPool object.
        pool = ReflectionHelpers.getStaticField(GLSoundPool.class, "soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(door));
    }

    @Test
    public void replayGuardLoopingAndUnknownIndices() throws Exception {
        String hit = media(DIR + "hit.ogg", 2000);
        GLMediaPlayer.loadSoundPool(2, hit);
        SoundPool pool = ReflectionHelpers.getStaticField(GLSoundPool.class, "soundPool");
        GLMediaPlayer.playSound(2, 0, hit);
        // A second call at once is ignored; after a 160 ms wait the same sound plays again.
        GLMediaPlayer.playSound(2, 0, hit);
        assertEquals(1, shadowOf(pool).getPathPlaybacks(hit).size());
        Thread.sleep(160);
        GLMediaPlayer.playSound(2, 0, hit);
        assertEquals(2, shadowOf(pool).getPathPlaybacks(hit).size());

        // A looping sound is not started again while it plays.
        String rain = media(DIR + "rain.ogg", 100);
        GLMediaPlayer.loadSoundPool(3, rain);
        // Loop flag 1 reaches the pool as loop -1, so rain still plays after 160 ms even though it
        // lasts 100 ms.
        GLMediaPlayer.playSound(3, 1, rain);
        Thread.sleep(160);
        GLMediaPlayer.playSound(3, 1, rain);
        assertEquals(1, shadowOf(pool).getPathPlaybacks(rain).size());
        assertEquals(-1, shadowOf(pool).getPathPlaybacks(rain).get(0).loop);
        assertEquals(1, GLSoundPool.isSoundPlaying(3));

        // A file that the media player can't open still plays from the pool, looped after once.
        String buzz = DIR + "buzz.ogg";
        // buzz is never passed to media, so the shadow player has no length for it.
        GLMediaPlayer.loadSoundPool(4, buzz);
        GLMediaPlayer.playSound(4, 0, buzz);
        Thread.sleep(160);
        // The second call passes loop 1, and the test expects a second playback to start.
        GLMediaPlayer.playSound(4, 1, buzz);
        assertEquals(2, shadowOf(pool).getPathPlaybacks(buzz).size());

        // Unknown indices are ignored.
        GLMediaPlayer.playSound(99, 0, hit);
        assertEquals(0, GLMediaPlayer.getSoundDuration(99));
        GLMediaPlayer.playMusic(99, 0);
        GLMediaPlayer.stopMusicAsSound(99);
        // playMusic and stopMusicAsSound with index 99 leave musicPlayers[0] null.
        assertNull(GLMediaPlayer.musicPlayers[0]);
    }

    @Test
    public void sdCardState() {
        // Only the storage state changes here; hasSDCard answers with an int flag, 1 for a removed
        // card and 0 for a read-only mount.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(1, MediaPlaylist.hasSDCard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertEquals(0, MediaPlaylist.hasSDCard());
    }
}
