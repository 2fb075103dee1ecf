package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.media.MediaPlayer;

/**
 * Tells the engine which music slot has finished playing.
 */
final class MusicCompletionListener implements MediaPlayer.OnCompletionListener
{
	@Override
	public final void onCompletion(MediaPlayer player)
	{
		for (int i = 0; i < GLMediaPlayer.musicPlayers.length; i++)
			if (GLMediaPlayer.musicPlayers[i] == player)
				GLMediaPlayer.nativeSetStopOnMusic(i);
	}
}
