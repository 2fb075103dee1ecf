package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Passes each playback completion to MyVideoView.onVideoCompletion together with the view given at
 * construction; the MediaPlayer argument is only received, never used.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	@SuppressWarnings("unused")
	private MyVideoView videoView;

	VideoCompletionListener(MyVideoView video) {
		videoView = video;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		Log.i("MyVideoView", "****************onCompletion()");
		MyVideoView.onVideoCompletion(videoView);
	}
}
