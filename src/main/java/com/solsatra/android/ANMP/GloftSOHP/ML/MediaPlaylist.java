/*
 * Plays audio files from the device's media-store playlists through one shared MediaPlayer. Init
 * must run first: it calls nativeInit, caches each playlist's id and name by position, creates the
 * player and sets its completion listener. A playlist position becomes an id through getListID,
 * and playAList queries that playlist's members and plays one track's file path. playState is 1
 * while playing. PauseMusicBG stores it in savedState and keeps the position, and ResumeMusicBG
 * plays currentIndex of currentPlaylist again from resumePosition.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.util.Log;

public class MediaPlaylist {
	/**
	 * Created in Init, and only when the playlist query returns a cursor.
	 */
	static MediaPlayer player;
	private static Cursor playlistCursor;
	private static int playlistCount;
	private static String playlistNames[];
	private static int playlistIds[];
	static int currentPlaylist;
	private static int musicCount;
	public static int currentIndex = 0;
	/**
	 * 1 while a track plays; -1 after pause, stop or before any play.
	 */
	private static int playState = -1;
	private static int isCursorMode = -1;
	public static int savedState = -1;
	private static String currentTrack = "";
	/**
	 * Milliseconds from getCurrentPosition at the last pause; playListResume seeks to it.
	 */
	private static int resumePosition = -1;

	/**
	 * Column 4, Members.DATA, is read as the track's file path.
	 */
	private static final String membersProjection[] = new String[] {
			Audio.Playlists._ID,
			Audio.Playlists.DATA,
			MediaStore.MediaColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.SIZE,
			MediaStore.Audio.Playlists.Members.DATA
	};

	private static int spareO = 0;
	private static int spareP = -1;

	/**
	 * Moves i tracks and wraps only when the index lands exactly on musicCount or -1, so steps of
	 * +1 or -1 wrap. For example, with 5 tracks, index 4 plus 1 gives 5, which becomes 0. The new
	 * track starts only if music is playing.
	 */
	public static void ChangeMusic(int i) {
		if (currentIndex == -1)
			return;

		currentIndex += i;
		if (currentIndex == musicCount)
			currentIndex = 0;
		if (currentIndex == -1)
			currentIndex = musicCount - 1;
		if (playState == 1)
			playAList(currentPlaylist, currentIndex);
	}

	public static int DisablePlaylist() {
		// 1 when the manufacturer name contains "samsung" in any case, otherwise 0.
		return Build.MANUFACTURER.toLowerCase().indexOf("samsung") != -1 ? 1 : 0;
	}

	private static native void nativeInit();

	public static int GetCurrentPlaylist() {
		return currentPlaylist;
	}

	public static int GetNumPlaylists() {
		// playlistNames is set in Init, which must have run.
		return playlistNames.length;
	}

	public static byte[] GetPlayListName(int i) {
		// Gives empty bytes when there are no playlists or the name is null; i must lie within the
		// array.
		return (GetNumPlaylists() == 0 || playlistNames[i] == null) ? "".getBytes() : (playlistNames[i]).getBytes();
	}

	public static void Init() {
		Log.d("Solsatra", "[MediaPlaylist] Initializing...");
		nativeInit();

		String projection[] = {
				"*"
		};
		Uri uri = Audio.Playlists.EXTERNAL_CONTENT_URI;
		// The "*" projection returns every column, so the "_id" and "name" lookups below find
		// their columns.
		playlistCursor = Game.instance.managedQuery(uri, projection, null, null, null);
		if (playlistCursor != null) {
			player = new MediaPlayer();
			init_phone_music_grid();
			if (playlistCursor != null)
				playlistCursor.close();

			// savedState 1 means music was playing at the last PauseMusicBG, so re-initializing
			// resumes it.
			if (savedState == 1) {
				Log.d("Solsatra", "[MediaPlaylist] ResumeMusicBG.... ");
				ResumeMusicBG();
			}
		}
	}

	public static void PauseMusicBG() {
		// Copied before pauseMusic sets playState to -1.
		savedState = playState;
		if (playState == 1)
			pauseMusic();
	}

	public static void PlayBGMusic() {
		playAList(GetCurrentPlaylist(), 0);
	}

	public static void ResumeMusicBG() {
		resumeMusic();
	}

	public static void SetPlaylist(int i) {
		currentPlaylist = i;
		// A playlist of -1 makes playMusic return early and ChangeMusic do nothing.
		if (i == -1)
			currentIndex = -1;
	}

	public static void StopMusicBG() {
		stopMusic();
	}

	public static int getListID(int i) {
		// Returns -1 for a missing array or an out-of-range position.
		if (playlistIds != null && i < playlistIds.length && i >= 0)
			return playlistIds[i];
		else
			return -1;
	}

	public static int hasSDCard() {
		Environment.getExternalStorageDirectory();
		String state = Environment.getExternalStorageState();
		// Returns 0 when storage is mounted, writable or read-only, and 1 otherwise.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ? 0 : 1;
	}

	private static void init_phone_music_grid() {
		playlistCount = playlistCursor.getCount();
		Log.d("Solsatra", "[MediaPlaylist] Number of playlist found: " + playlistCount);
		playlistNames = new String[playlistCount];
		playlistIds = new int[playlistCount];
		for (int i = 0; i < playlistCount; i++) {
			playlistCursor.moveToPosition(i);
			playlistIds[i] = playlistCursor.getInt(playlistCursor.getColumnIndex("_id"));
			playlistNames[i] = playlistCursor.getString(playlistCursor.getColumnIndex("name"));
			Log.d("MediaPlaylist", "id " + playlistNames[i]);
		}

		player.setOnCompletionListener(new PlaylistCompletionListener());
	}

	public static void pauseMusic() {
		Log.d("Solsatra", "[MediaPlaylist] Pause Playlist: " + currentPlaylist + ". Music: " + currentIndex);

		try {
			// The position is saved before reset, because reset drops the loaded source; resuming
			// prepares the track again and seeks.
			resumePosition = player.getCurrentPosition();
			player.reset();
			playState = -1;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void playAList(int i) {
		playAList(i, 0);
	}

	public static void playAList(int i, int j) {
		// i is a playlist position turned into a media-store id; j is the track index within it.
		int id = getListID(i);
		if (id != -1) {
			Uri uri = Audio.Playlists.Members.getContentUri("external", id);
			Cursor cursor = Game.instance.managedQuery(uri, membersProjection, null, null, null);
			if (cursor != null) {
				playAList(cursor, j);
				cursor.close();
			}
		}
	}

	public static void playAList(Cursor cursor) {
		isCursorMode = 1;
		playAList(cursor, 0);
	}

	/**
	 * index must lie in 0..count-1. Column 4 is Members.DATA in membersProjection, the track's file
	 * path.
	 */
	public static void playAList(Cursor cursor, int index) {
		isCursorMode = 1;
		cursor.moveToFirst();

		musicCount = cursor.getCount();
		// Left null for an empty playlist, so a later playMusic with it returns at once.
		currentTrack = null;

		if (musicCount == 0)
			return;

		cursor.moveToPosition(index);
		currentTrack = cursor.getString(4);
		currentIndex = index;
		cursor.close();

		playMusic(currentTrack, 0);
	}

	public static void playListResume() {
		int listId = getListID(currentPlaylist);

		if (listId != -1) {
			Log.d("Solsatra", "[MediaPlaylist] Resume Playlist: " + listId + ". Music: " + currentIndex);
			Uri uri = Audio.Playlists.Members.getContentUri("external", listId);
			Cursor cursor = Game.instance.managedQuery(uri, membersProjection, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();

				musicCount = cursor.getCount();

				if (musicCount != 0) {
					// If the playlist now has fewer tracks, playback restarts at its first track
					// from the beginning.
					if (currentIndex >= musicCount) {
						currentIndex = 0;
						resumePosition = 0;
					}

					cursor.moveToPosition(currentIndex);
					playMusic(currentTrack = cursor.getString(4), resumePosition);
					cursor.close();
				}
			}
		}
	}

	public static void playMusic(String s) {
		playMusic(s, 0, -1);
	}

	public static void playMusic(String s, int i) {
		playMusic(s, i, -1);
	}

	/**
	 * i is the start position in ms. When j is 1 the track is started and then paused, and
	 * playState is left unchanged.
	 */
	public static void playMusic(String s, int i, int j) {
		if (s == null)
			return;

		if (currentPlaylist == -1)
			return;

		try {
			// setDataSource needs the idle state, and a player that is playing, paused, finished or
			// failed its last prepare is not idle until it is reset.
			player.reset();

			player.setDataSource(s);
			player.prepare();
			player.start();
			if (j == 1)
				player.pause();
			if (i > 0) {
				// Seeks 100 ms after start, sleeping on the calling thread.
				Thread.sleep(100);
				player.seekTo(i);
			}
			if (j != 1)
				playState = 1;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void reloadAndPlayMusic(String s, int i, int j) {
		playMusic(s, i, j);
	}

	public static void resumeMusic() {
		try {
			playListResume();
			// Sets playState to 1 only when the player reports it is playing.
			if (player.isPlaying())
				playState = 1;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void stopMusic() {
		try {
			// Reset returns the player to idle and keeps no position, unlike pauseMusic.
			player.reset();
			playState = -1;
			isCursorMode = -1;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
