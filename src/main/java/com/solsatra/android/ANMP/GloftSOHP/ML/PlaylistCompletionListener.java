/*
 * When a track ends, resets the shared MediaPlaylist player, calls ChangeMusic(1), then plays the
 * current playlist from the current index.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.media.MediaPlayer;
import android.util.Log;

final class PlaylistCompletionListener implements MediaPlayer.OnCompletionListener
{
	@Override
	public final void onCompletion(MediaPlayer player)
	{
		Log.d("MediaPlaylist", "finish a music");
		// MediaPlayer must be reset to its idle state before it can take a new data source.
		MediaPlaylist.player.reset();
		MediaPlaylist.ChangeMusic(1);
		MediaPlaylist.playAList(MediaPlaylist.currentPlaylist, MediaPlaylist.currentIndex);
	}
}
