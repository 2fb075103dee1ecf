package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first EGL config with exactly the requested RGBA sizes and at least the requested
 * depth and stencil.
 */
class GameGLSurfaceView$ConfigChooser
implements GLSurfaceView.EGLConfigChooser {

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

    public GameGLSurfaceView$ConfigChooser(int redSize,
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
