package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Plays the video file named by the "video_name" extra full screen, then returns to the game.
 * "auto_orientation" is "true" to follow the sensor, else the video stays landscape.
 */
public class MyVideoView extends Activity {
	/** Set by Game while it is stopped behind a video, cleared when it is destroyed. */
	public static boolean gameStopped = false;
	private static boolean videoCompleted = false;

	/**
	 * 1 once a video, the intro first, has played to its end, else 0.
	 */
	public static int isVideoCompleted() {
		return videoCompleted ? 1 : 0;
	}

	/**
	 * Called by VideoCompletionListener at the end of the video. Game is started again unless it
	 * is still alive behind the video.
	 */
	static void onVideoCompletion(MyVideoView video) {
		videoCompleted = true;
		if (!gameStopped)
			video.startActivity(new Intent(video, Game.class));
		video.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		String path = intent.getStringExtra("video_name");
		setRequestedOrientation("true".equals(intent.getStringExtra("auto_orientation"))
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Log.i("MyVideoView", "Playing " + path);

		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setVideoPath(path);
		videoView.start();
	}
}
