/*
 * Sets up an OpenGL ES 2.0 surface with 8 bits per colour channel, 16-bit depth and no stencil,
 * runs GameRenderer on it, sends touches to native code, and pauses or resumes the native engine
 * and audio as window focus changes. Each touch goes to nativeOnTouch with a slot number. In
 * touch-zone mode, chosen in the constructor from Game.isNeedUsedTouchZone, touchZone1 feeds slot
 * 0 and touchZone2 feeds slot 1. Otherwise the slot is the pointer id. onSizeChanged stores the
 * surface size in static fields, and GameRenderer.onSurfaceCreated polls those fields before it
 * asks for native init. Focus loss saves Game.reorientation and sets it to 0; focus gain restores
 * the saved value.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class GameGLSurfaceView extends GLSurfaceView {

    // Logs every pending EGL error until EGL_SUCCESS is returned.
    static void checkEglError(String s, EGL10 egl10) {
        int i;
        // eglGetError hands back the pending error and resets it to EGL_SUCCESS, so the loop logs
        // what is pending and leaves a clear state for the next check.
        for(i = egl10.eglGetError(); i != EGL10.EGL_SUCCESS; i = egl10.eglGetError()){
            Log.e(logTag, String.format("%s: EGL error: 0x%x", s, i));
        }
    }

    /**
     * Every call here sends action 1 on a press, 2 on a move and 0 on a release; slot is 0 or 1 in
     * zone mode and the pointer id otherwise, apart from the 0-3 release sweep.
     */
    private static native void nativeOnTouch(int action, int x, int y, int slot);

    private static native void nativePause();

    private static native void nativeResume();

    /**
     * The context factory and config chooser must be set before setRenderer, because GLSurfaceView
     * throws if they are set after a renderer; the translucent holder format matches the 8-bit
     * alpha the chooser asks for.
     */
    public GameGLSurfaceView(Context context) {
        super(context);
        secondTouchActive = false;
        touchZone1 = new TouchZone(this, 0.0F, 0.0F);
        touchZone2 = new TouchZone(this, 0.0F, 0.0F);
        renderer = new GameRenderer(context);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 16, 0));
        setRenderer(renderer);
        // useTouchZone is static, so the view built last decides the mode for all instances.
        if (Game.isNeedUsedTouchZone())
            useTouchZone = true;
        else
            useTouchZone = false;
    }

    /**
     * The values go to static fields that GameRenderer.onSurfaceCreated waits on until both have
     * left -1.
     */
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        surfaceWidth = width;
        surfaceHeight = height;
    }
    
    /**
     * One event can pass through several of the checks below, which run in this order: release,
     * move, pointer up, first down, pointer down. It always returns true, so the view keeps
     * getting the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent motionevent) {
        // The raw action tells down, up, move and cancel; the masked action, with the pointer index
        // taken out, tells a further finger's down and up.
        int action = motionevent.getAction();
        int maskedAction = MotionEvent.ACTION_MASK & motionevent.getAction();
        int pointerCount = motionevent.getPointerCount();
        // Example: getAction() 0x0105 gives masked action 5 (ACTION_POINTER_DOWN) and pointer
        // index (0x0100 >> 8) = 1.
        int pointerIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & motionevent.getAction())
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // On the last release or a cancel, zone mode frees slots 0 and 1 and resets both
        // zones; otherwise slots 0-3 are all released at pointer 0's position.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (useTouchZone) {
                float x1 = motionevent.getX(0);
                float y1 = motionevent.getY(0);
                // On ACTION_UP, pointer 0 is the finger being lifted, so both slots are released
                // at that finger's last position.
                nativeOnTouch(0, (int)x1, (int)y1, 0);
                nativeOnTouch(0, (int)x1, (int)y1, 1);
                touchZone1.active = false;
                touchZone1.reset();
                touchZone2.active = false;
                touchZone2.reset();
                // Clearing secondTouchActive here lets the next multi-touch sequence start with
                // the index swap below reset.
                secondTouchActive = false;
            }
            else 
            {
                for (int slot=0; slot<4; slot++)
                    nativeOnTouch(0, (int)motionevent.getX(0), (int)motionevent.getY(0), slot);
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            if (useTouchZone) {
                for (int i1 = 0; i1 < pointerCount; i1++) {
                    int x = (int)motionevent.getX(i1);
                    int y = (int)motionevent.getY(i1);
                    // Each pointer goes to the first active zone that contains it, and zone 2 is
                    // checked first. A pointer in neither zone moves touchZone1 and sends a press
                    // and then a move on slot 0, so slot 0 restarts at the new point.
                    if (touchZone2.active && touchZone2.contains(x, y)) {
                        touchZone2.setPosition(x, y);
                        nativeOnTouch(2, x, y, 1);
                    } else
                    if (touchZone1.active && touchZone1.contains(x, y)) {
                        touchZone1.setPosition(x, y);
                        nativeOnTouch(2, x, y, 0);
                    } else {
                        touchZone1.setPosition(x, y);
                        nativeOnTouch(1, x, y, 0);
                        nativeOnTouch(2, x, y, 0);
                    }
                }
             }
            else
            {
                // The pointer id stays fixed for a finger while other fingers lift, so each finger
                // keeps its slot through the gesture.
                for (int i3 = 0; i3 < pointerCount; i3++)
                {
                    int slot = motionevent.getPointerId(i3);
                    nativeOnTouch(2, (int)motionevent.getX(i3), (int)motionevent.getY(i3), slot);
                }
            }
        }
        if (maskedAction == MotionEvent.ACTION_POINTER_UP) {
            if (useTouchZone) 
            {
                float x1 = motionevent.getX(pointerIndex);
                float y1 = motionevent.getY(pointerIndex);
                // The lifted pointer frees the active zone that contains it, touchZone1 first; if
                // neither zone contains it, no release is sent and both zones stay as they were.
                if (touchZone1.active && touchZone1.contains(x1, y1)) {
                    nativeOnTouch(0, (int)x1, (int)y1, 0);
                    touchZone1.active = false;
                    touchZone1.reset();
                } else if (touchZone2.active && touchZone2.contains(x1, y1)) {
                    nativeOnTouch(0, (int)x1, (int)y1, 1);
                    touchZone2.active = false;
                    touchZone2.reset();
                }
            } else {

                // Releases the slot that equals the lifted pointer's id, the same slot the move
                // branch used for that finger.
                nativeOnTouch(0, (int)motionevent.getX(pointerIndex), (int)motionevent.getY(pointerIndex), motionevent.getPointerId(pointerIndex));
            }
        }


        if (action == MotionEvent.ACTION_DOWN) {
            if (useTouchZone) 
            {
                float x1 = motionevent.getX(0);
                float y1 = motionevent.getY(0);
                // A first finger always takes touchZone1 and slot 0 in zone mode.
                touchZone1.active = true;
                touchZone1.setPosition(x1, y1);
                nativeOnTouch(1, (int)x1, (int)y1, 0);
            } else {
                nativeOnTouch(1, (int)motionevent.getX(0), (int)motionevent.getY(0), 0);
            }
        }

        if (maskedAction == MotionEvent.ACTION_POINTER_DOWN)
        {
            if (useTouchZone) {
                float x1 = motionevent.getX(pointerIndex);
                float y1 = motionevent.getY(pointerIndex);
                // The coordinates come from the other index. If the new finger has index 0, index
                // 1 is read and secondTouchActive is set. If a later new finger has index 1 while
                // the flag is set, index 0 is read and the flag is cleared.
                if (pointerIndex == 0) {
                    secondTouchActive = true;
                    x1 = motionevent.getX(1);
                    y1 = motionevent.getY(1);
                }
                if (secondTouchActive && pointerIndex == 1) {
                    secondTouchActive = false;
                    x1 = motionevent.getX(0);
                    y1 = motionevent.getY(0);
                }
                // The touch takes touchZone1 if it is free, otherwise touchZone2; when both are
                // active, a further finger sends nothing.
                if (!touchZone1.active) {
                    touchZone1.active = true;
                    touchZone1.setPosition(x1, y1);
                    nativeOnTouch(1, (int)x1, (int)y1, 0);
                } else if (!touchZone2.active) {
                    touchZone2.active = true;
                    touchZone2.setPosition(x1, y1);
                    nativeOnTouch(1, (int)x1, (int)y1, 1);
                }
            } else {

                nativeOnTouch(1, (int)motionevent.getX(pointerIndex), (int)motionevent.getY(pointerIndex), motionevent.getPointerId(pointerIndex));
            }
        }

        return true;
    }


    /**
     * On focus gain, Game.launchGLLive is called if GLiveMain.active is set, and Game.launchIGP is
     * called if IGPActivity.loaded is set. Otherwise the engine resumes only when the intro video
     * is reported as completed (1). In the first two cases paused stays true, so GameRenderer
     * keeps drawing black frames.
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        Log.d("GameApp", "[GameView] Window focus changed! It's an action " + focus);
        audioManager = (AudioManager)Game.instance.getSystemService(Context.AUDIO_SERVICE);
        if(focus) {
            if(GLiveMain.active) {
                Game.launchGLLive(Game.gliveLanguage);
            } else
            {
                if(IGPActivity.loaded)
                {
                    Game.launchIGP(Game.igpLanguage);
                } else
                {
                    if(MyVideoView.isVideoCompleted() == 1)
                    {
                        Log.d("GameApp", "[GameView] Calling nativeResume .......................");
                        paused = false;
                        nativeResume();
                    }
                }
            }
            // Restores the value saved at the last focus loss; before any loss, savedReorientation
            // is 0.
            Game.SetReorientation(savedReorientation);
            // Music resumes only after engine init has finished, because needInitApp is cleared
            // only after MediaPlaylist.Init has run in GameRenderer.
            if(MediaPlaylist.savedState == 1 && !GameRenderer.needInitApp) {
                Log.d("GameApp", "[GameView] ResumeMusicBG.... ");
                MediaPlaylist.ResumeMusicBG();
            } 
            // In silent and vibrate modes the music stream is unmuted here.
            if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
            {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        } else 
        {
            Log.d("GameApp", "[GameView] Calling nativePause .......................");
            // Setting paused first makes the GL thread draw only black clears while the audio and
            // native engine are being paused.
            paused = true;
            MediaPlaylist.PauseMusicBG();
            GLSoundPool.releaseSoundPool();
            GLMediaPlayer.pauseAllSounds();
            nativePause();
            // The current value is saved before it is zeroed, so focus gain restores the value
            // from before the pause and not 0.
            savedReorientation = Game.reorientation;
            Game.SetReorientation(0);
        }
    }

    private GameRenderer renderer;
    static String logTag = "GameGLSurfaceView";
    private static boolean useTouchZone;
    /**
     * GameRenderer.onDrawFrame reads this flag across threads and skips all native rendering while
     * it is true.
     */
    public static boolean paused = false;
    /**
     * A value of -1 means the surface has not been measured yet; onSizeChanged replaces it with
     * the real size.
     */
    public static int surfaceWidth = -1;
    public static int surfaceHeight = -1;
    private static int savedReorientation = 0;
    /**
     * This flag holds the index-swap state between ACTION_POINTER_DOWN events in zone mode.
     */
    private boolean secondTouchActive;
    private TouchZone touchZone1;
    private TouchZone touchZone2;
    private AudioManager audioManager;

    /**
     * Creates a context with client version 2 that shares no context with any other, and logs any
     * EGL error before and after eglCreateContext.
     */
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {

        public EGLContext createContext(EGL10 egl10, EGLDisplay egldisplay, EGLConfig eglconfig) {
            // This part is used for OpenGL ES2.0. 
            Log.w(GameGLSurfaceView.logTag, "creating OpenGL ES 2.0 context");
            GameGLSurfaceView.checkEglError("Before eglCreateContext", egl10);
            // Sets the client version to 2, and EGL_NONE ends the attribute list.
            int ai[] = {
                contextAttribute, 2, EGL10.EGL_NONE
            };
            EGLContext eglcontext = egl10.eglCreateContext(egldisplay, eglconfig, EGL10.EGL_NO_CONTEXT, ai);
            GameGLSurfaceView.checkEglError("After eglCreateContext", egl10);
            return eglcontext;
        }

        public void destroyContext(EGL10 egl10, EGLDisplay egldisplay, EGLContext eglcontext) {
            egl10.eglDestroyContext(egldisplay, eglcontext);
        }

        private static int contextAttribute = EGL14.EGL_CONTEXT_CLIENT_VERSION;

    }

    /**
     * Picks a config in two passes. eglChooseConfig with configSpec lists the candidates, then
     * findMatchingConfig returns the first one with at least the requested depth and stencil and
     * exactly the requested colour and alpha sizes.
     */
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        /**
         * EGL10 has no ES2 renderable bit, so EGL14's is taken here.
         */
        private static int EGL_OPENGL_ES2_BIT = EGL14.EGL_OPENGL_ES2_BIT;
        private static int[] configSpec;

        /**
         * This one-slot output buffer is reused by every getConfigAttrib call on this chooser, so
         * each value has to be read before the next query.
         */
        private int[] attribValue = new int[1];
        private int redSize;
        private int greenSize;
        private int blueSize;
        private int alphaSize;
        private int stencilSize;
        private int depthSize;

        public ConfigChooser(int redSize,
                             int greenSize,
                             int blueSize,
                             int alphaSize,
                             int depthSize,
                             int stencilSize) {
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }

        private int getConfigAttrib(EGL10 egl,
                                    EGLDisplay display,
                                    EGLConfig config,
                                    int attribute,
                                    int defaultValue) {
            // A failed query returns 0, so any nonzero exact colour requirement rejects that
            // config.
            if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
                return attribValue[0];
            } else {
                return 0;
            }
        }

        private EGLConfig findMatchingConfig(EGL10 egl,
                                             EGLDisplay display,
                                             EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

                // With the view's sizes (RGBA 8/8/8/8, depth 16, stencil 0), a config with RGBA
                // 8888, depth 24 and stencil 8 passes; an RGB565 config with depth 16 fails the
                // exact colour check.
                if ((depth >= depthSize) && (stencil >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize))
                        return config;
                }
            }

            // Returns null when no candidate matches, and chooseConfig passes that null on
            // unchanged.
            return null;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];

            // The first call passes a null array, so it only counts the matches; the second call
            // fills an array of exactly that size.
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);

            int numConfigs = num_config[0];

            // Zero candidates throw here, before any attribute is read.
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);

            return findMatchingConfig(egl, display, configs);
        }

        static {
            // The list holds attribute and value pairs ended by EGL_NONE; eglChooseConfig treats
            // each colour size here as a minimum.
            configSpec = new int[] {
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    12514, 12515,
                    EGL10.EGL_NONE
            };
        }
    }
}
