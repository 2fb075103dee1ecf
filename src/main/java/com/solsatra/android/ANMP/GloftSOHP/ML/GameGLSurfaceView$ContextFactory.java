package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates OpenGL ES 2.0 contexts for GameGLSurfaceView.
 */
class GameGLSurfaceView$ContextFactory implements GLSurfaceView.EGLContextFactory {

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
