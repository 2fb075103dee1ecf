/*
 * Drives the native engine from the GL thread. onSurfaceCreated either starts the intro video
 * activity and finishes Game, or waits for the view's size and asks for init. A later onDrawFrame
 * runs the init after one skipped frame, and only while Game is not paused: nativeInit with
 * landscape dimensions, then the media and game init. After that, every frame renders natively and
 * sleeps to hold a 35 ms pace. Static flags shared with GameGLSurfaceView and Game carry the state
 * between the UI and GL threads.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {

	public static Context context = null;
	private static boolean surfaceReady = false;

	private static native void nativeDone();

	private static native void nativeInit(int manufacturer, int width, int height);

	private static native void nativeRender();

	private static native void nativeResize(int width, int height);

	public static boolean needInitApp = false;
	// running is set once the engine is initialised; pausePending, set by Game.onPause, is cleared
	// once the next frame has been rendered.
	public static boolean running = false;
	public static boolean pausePending = false;
	public static boolean skipFirstFrame = true;	// the first frame after the init request is skipped
	private static int screenWidth;
	private static int screenHeight;


	/**
	 * The screen size is read once here from Game.instance's display, not from the surface, and
	 * nativeInit later receives it.
	 */
	public GameRenderer(Context context) {
		GameRenderer.context = context;
		Display display = Game.instance.getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	
	public void onDrawFrame(GL10 gl) {

		// After focus loss, only a black clear is drawn and the native engine is left alone.
		if (GameGLSurfaceView.paused) {
			gl.glClearColor(0, 0, 0, 1);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT
					| GL10.GL_DEPTH_BUFFER_BIT);
			return;
		}
		
		// Initialize the native app once the surface is ready
		if (needInitApp) {
			System.out.println("[Render] bNeedInitApp : width- " + screenWidth
					+ ", height=" + screenHeight + "                    ");
			
			// Returning here leaves needInitApp set, so init is tried again on a later frame.
			if (Game.paused)
				return;
			if (skipFirstFrame)
			{
				// skip the first frame
				skipFirstFrame = false;
				return;
			}
	
			// the native side expects landscape dimensions
			if (screenWidth < screenHeight) {
				int tmpWidth = screenWidth;
				screenWidth = screenHeight;
				screenHeight = tmpWidth;
			}
			
			nativeInit(Game.getManufacture(), screenWidth, screenHeight);
	
			GLMediaPlayer.init();
			MediaPlaylist.Init();
			Game.nativeInit();
	
			// needInitApp is cleared only after every init call, and GameGLSurfaceView relies on
			// this before it resumes music.
			needInitApp = false;
			running = true;
		}

		long startTime = System.currentTimeMillis();

		nativeRender();
		pausePending = false;

		// Example: a 20 ms render gives a 15 ms sleep, and a 40 ms render gives -5, so there is no
		// sleep. The clamp to 35 catches a clock that steps backwards.
		startTime = 35 - (System.currentTimeMillis() - startTime);
		if (startTime > 35)
			startTime = 35;
		if (startTime > 0) {
			try {
				Thread.sleep(startTime);
			} catch (Exception e) {
			}
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// When the video is reported as not yet completed (0), MyVideoView is started with the
		// intro logo and Game is finished; if that throws, setup goes on below.
		if (MyVideoView.isVideoCompleted() == 0) {
			Log.d("GameApp", "[Render] Playing intro logo ...");
			try {
				Intent intent = new Intent();
				intent.setClassName(Game.instance.getPackageName() ,Game.instance.getPackageName() + ".MyVideoView");
				intent.putExtra("video_name", "/sdcard/solsatra/games/GloftSOHP/data/intro/logo.m4v");
				intent.putExtra("auto_orientation", "false");
				Game.instance.startActivity(intent);
				Game.instance.finish();
				return;
			} catch (Exception e) {
			}
		}
			
		// Wait until the surface size has been reported
		while (GameGLSurfaceView.surfaceWidth == -1 || GameGLSurfaceView.surfaceHeight == -1) 
		{
			// This polls on the GL thread until onSizeChanged, on the UI thread, has stored both
			// sizes.
			try {
	            Thread.sleep(50);
		    } catch(Exception e) {
		        e.printStackTrace();
			}
		}
		
		needInitApp = true;
		surfaceReady = true;
	}

}
