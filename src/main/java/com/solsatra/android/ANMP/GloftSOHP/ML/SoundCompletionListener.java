package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.media.MediaPlayer;

/**
 * Tells the engine which sound slot has finished playing.
 */
final class SoundCompletionListener implements MediaPlayer.OnCompletionListener
{
	@Override
	public final void onCompletion(MediaPlayer player)
	{
		for (int i = 0; i < GLMediaPlayer.soundPlayers.length; i++)
			if (GLMediaPlayer.soundPlayers[i] == player)
				GLMediaPlayer.nativeSetStopOnSound(i);
	}
}
