package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A GLSurfaceView that forwards touches to native code and pauses or resumes the native side,
 * music and orientation as window focus changes.
 */
class GameGLSurfaceView extends GLSurfaceView {

    // Logs every pending EGL error until EGL_SUCCESS (12288) is returned.
    static void checkEglError(String s, EGL10 egl10) {
        int i;
        for(i = egl10.eglGetError(); i != 12288; i = egl10.eglGetError()){
            Log.e(logTag, String.format("%s: EGL error: 0x%x", s, i));
        }
    }

    /**
     * The first argument is 1 for press, 2 for move and 0 for release, and the last is the touch
     * slot.
     */
    private static native void nativeOnTouch(int i, int j, int k, int l);

    private static native void nativePause();

    private static native void nativeResume();

    public GameGLSurfaceView(Context context) {
        super(context);
        secondTouchActive = false;
        touchZone1 = new TouchZone(this, 0.0F, 0.0F);
        touchZone2 = new TouchZone(this, 0.0F, 0.0F);
        renderer = new GameRenderer(context);
        // -3 is PixelFormat.TRANSLUCENT.
        getHolder().setFormat(-3);
        // The context factory and config chooser must be set before setRenderer, which
        // GLSurfaceView enforces by throwing.
        setEGLContextFactory(new ContextFactory());
        // This requests exactly RGBA 8/8/8/8, at least a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 16, 0));
        setRenderer(renderer);
        // useTouchZone is static, so the last view constructed decides the touch mode for all
        // views.
        if (Game.isNeedUsedTouchZone())
            useTouchZone = true;
        else
            useTouchZone = false;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        // These static sizes stay at -1 until the first layout, and GameRenderer.onSurfaceCreated
        // waits for them.
        surfaceWidth = width;
        surfaceHeight = height;
    }
    
    public boolean onTouchEvent(MotionEvent motionevent) {
        // i is the raw action (0 down, 1 up, 2 move), j is the masked action (5 pointer down, 6
        // pointer up), and l is the pointer index from bits 8-15.
        int i = motionevent.getAction();
        int j = 0xff & motionevent.getAction();
        int k = motionevent.getPointerCount();
        int l = (0xff00 & motionevent.getAction()) >> 8;
        // On the last release or a cancel (3), zone mode frees slots 0 and 1 and resets both
        // zones; otherwise slots 0-3 are all released at pointer 0's position.
        if (i == 1 || i == 3) {
            if (useTouchZone) {
                float x1 = motionevent.getX(0);
                float y1 = motionevent.getY(0);
                nativeOnTouch(0, (int)x1, (int)y1, 0);
                nativeOnTouch(0, (int)x1, (int)y1, 1);
                touchZone1.active = false;
                touchZone1.reset();
                touchZone2.active = false;
                touchZone2.reset();
                secondTouchActive = false;
            }
            else 
            {
                for (int i2=0; i2<4; i2++)
                    nativeOnTouch(0, (int)motionevent.getX(0), (int)motionevent.getY(0), i2);
            }
        }
        if (i == 2) {
            if (useTouchZone) {
                // Each pointer is checked against zone 2 first, then zone 1; a pointer in neither
                // zone drags zone 1 to itself with a synthesized press and move on slot 0.
                for (int i1 = 0; i1 < k; i1++) {
                    int j2 = (int)motionevent.getX(i1);
                    int j3 = (int)motionevent.getY(i1);
                    if (touchZone2.active && touchZone2.contains(j2, j3)) {
                        touchZone2.setPosition(j2, j3);
                        nativeOnTouch(2, j2, j3, 1);
                    } else
                    if (touchZone1.active && touchZone1.contains(j2, j3)) {
                        touchZone1.setPosition(j2, j3);
                        nativeOnTouch(2, j2, j3, 0);
                    } else {
                        touchZone1.setPosition(j2, j3);
                        nativeOnTouch(1, j2, j3, 0);
                        nativeOnTouch(2, j2, j3, 0);
                    }
                }
             }
            else
            {
                for (int i3 = 0; i3 < k; i3++)
                {
                    // In this mode the pointer id is the slot, so slot numbers follow MotionEvent
                    // ids.
                    int touchid2 = motionevent.getPointerId(i3);
                    nativeOnTouch(2, (int)motionevent.getX(i3), (int)motionevent.getY(i3), touchid2);
                }
            }
        }
        if (j == 6) {
            if (useTouchZone) 
            {
                // The lifted pointer is released only if it is inside an active zone; otherwise
                // nothing is sent.
                float x1 = motionevent.getX(l);
                float y1 = motionevent.getY(l);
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

                nativeOnTouch(0, (int)motionevent.getX(l), (int)motionevent.getY(l), (int)motionevent.getPointerId(l));
            }
        }


        if (i == 0) {
            if (useTouchZone) 
            {
                // The first finger always takes zone 1 and slot 0.
                float x1 = motionevent.getX(0);
                float y1 = motionevent.getY(0);
                touchZone1.active = true;
                touchZone1.setPosition(x1, y1);
                nativeOnTouch(1, (int)x1, (int)y1, 0);
            } else {
                nativeOnTouch(1, (int)motionevent.getX(0), (int)motionevent.getY(0), 0);
            }
        }

        if (j == 5)
        {
            if (useTouchZone) {
                float x1 = motionevent.getX(l);
                float y1 = motionevent.getY(l);
                // When the new finger lands at index 0, coordinates come from index 1 and
                // secondTouchActive is set; a later new finger at index 1 then reads index 0 and
                // clears the flag.
                if (l == 0) {
                    secondTouchActive = true;
                    x1 = motionevent.getX(1);
                    y1 = motionevent.getY(1);
                }
                if (secondTouchActive && l == 1) {
                    secondTouchActive = false;
                    x1 = motionevent.getX(0);
                    y1 = motionevent.getY(0);
                }
                // Only two zones exist, so a third simultaneous finger is ignored.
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

                nativeOnTouch(1, (int)motionevent.getX(l), (int)motionevent.getY(l), (int)motionevent.getPointerId(l));
            }
        }

        // Every event is consumed, whatever its action.
        return true;
    }


    @Override
    public void onWindowFocusChanged(boolean focus) {
        String s = (new StringBuilder("[GameView] Window focus changed! It's an action ")).append(focus).toString();
        Log.d("GameApp", s);
        audioManager = (AudioManager)Game.instance.getSystemService("audio");
        if(focus) {
            // On focus gain, GLLive is relaunched first, then IGP, and the native side resumes
            // only if neither is active and the intro video reports 1.
            if(GLiveMain.active) {
                Game.launchGLLive(Game.gliveLanguage);
            } else
            {
                if(IGPActivity.loaded)
                {
                    Game.launchIGP(Game.igpLanguage);
                } else
                {
                    int i = MyVideoView.isVideoCompleted();
                    if(i == 1)
                    {
                        Log.d("GameApp", "[GameView] Calling nativeResume .......................");
                        paused = false;
                        nativeResume();
                    }
                }
            }
            // This restores the orientation saved on focus loss.
            int j = savedReorientation;
            Game.SetReorientation(j);
            boolean flag = GameRenderer.needInitApp;
            // Music resumes only after native init has finished, that is, when needInitApp is
            // false.
            if(MediaPlaylist.savedState == 1 && !flag) {
                Log.d("GameApp", "[GameView] ResumeMusicBG.... ");
                MediaPlaylist.ResumeMusicBG();
            } 
            int k = audioManager.getRingerMode();
            // Ringer modes 0 and 1 are silent and vibrate; stream 3 is the music stream, which is
            // unmuted here.
            if(k == 0 || audioManager.getRingerMode() == 1)
            {
                audioManager.setStreamMute(3, false);
            }
        } else 
        {
            Log.d("GameApp", "[GameView] Calling nativePause .......................");
            // While paused is true, GameRenderer.onDrawFrame only clears to black.
            paused = true;
            MediaPlaylist.PauseMusicBG();
            GLSoundPool.releaseSoundPool();
            GLMediaPlayer.pauseAllSounds();
            nativePause();
            // The orientation is saved before being set to 0 so the next focus gain can restore
            // it.
            savedReorientation = Game.reorientation;
            Game.SetReorientation(0);
        }
    }

    private GameRenderer renderer;
    static String logTag = "GameGLSurfaceView";
    private static boolean useTouchZone;
    public static boolean paused = false;
    public static int surfaceWidth = -1;
    public static int surfaceHeight = -1;
    private static int savedReorientation = 0;
    private boolean secondTouchActive;
    private TouchZone touchZone1;
    private TouchZone touchZone2;
    private AudioManager audioManager;

    /**
     * Creates OpenGL ES 2.0 contexts for GameGLSurfaceView.
     */
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {

        public EGLContext createContext(EGL10 egl10, EGLDisplay egldisplay, EGLConfig eglconfig) {
            // This part is used for OpenGL ES2.0. 
            Log.w(GameGLSurfaceView.logTag, "creating OpenGL ES 2.0 context");
            // Draining old errors first means the check after the call reports only errors from
            // eglCreateContext.
            GameGLSurfaceView.checkEglError("Before eglCreateContext", egl10);
            // Sets the client version to 2, and 12344 (EGL_NONE) ends the attribute list.
            int ai[] = {
                contextAttribute, 2, 12344
            };
            EGLContext eglcontext = egl10.eglCreateContext(egldisplay, eglconfig, EGL10.EGL_NO_CONTEXT, ai);
            // Errors are only logged; a failed context is still returned to GLSurfaceView.
            GameGLSurfaceView.checkEglError("After eglCreateContext", egl10);
            return eglcontext;
        }

        public void destroyContext(EGL10 egl10, EGLDisplay egldisplay, EGLContext eglcontext) {
            egl10.eglDestroyContext(egldisplay, eglcontext);
        }

        private static int contextAttribute = 12440; // EGL_CONTEXT_CLIENT_VERSION

    }

    /**
     * Picks the first EGL config with exactly the requested RGBA sizes and at least the requested
     * depth and stencil.
     */
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        /**
         * EGL10 has no ES2 renderable bit, so it is defined here.
         */
        private static int EGL_OPENGL_ES2_BIT = 4;
        private static int[] configSpec;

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
            // Returns 0 when the attribute can't be read, so any nonzero requested size then rejects
            // that config.
            if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
                return attribValue[0];
            } else {
                return 0;
            }
        }

        private EGLConfig findMatchingConfig(EGL10 egl,
                                             EGLDisplay display,
                                             EGLConfig[] configs) {
            // The first match in EGL's order wins, and null is returned when none matches.
            for (EGLConfig config : configs) {
                int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

                if ((depth >= depthSize) && (stencil >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

                    // Colour sizes must match exactly; for example, with 8/8/8/8 requested, a 5/6/5/0
                    // config is skipped.
                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize))
                        return config;
                }
            }

            return null;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];

            // This first call passes no array and only counts the matching configs.
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);

            return findMatchingConfig(egl, display, configs);
        }

        static {
            // This is only a coarse filter (at least 4 bits per channel, ES2-renderable);
            // findMatchingConfig applies the exact sizes.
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
