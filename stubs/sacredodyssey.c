/*
 * Stand-in for the game's native engine, libsacredodyssey.so. The real engine is not part of this
 * project. Each native method of the Java side prints its name and arguments on standard output
 * (and appends the same line to the file named by ENGINE_LOG, when set); nativeCanInterrupt
 * answers 1, and the sound and music totals give a fixed number of slots.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define FN(cls, name) Java_com_solsatra_android_ANMP_GloftSOHP_ML_##cls##_##name

enum { TOTAL_SOUNDS = 16, TOTAL_MUSICS = 8 };

static void say(const char *format, ...) {
    va_list args;
    const char *path = getenv("ENGINE_LOG");
    va_start(args, format);
    printf("[engine] ");
    vprintf(format, args);
    printf("\n");
    fflush(stdout);
    va_end(args);
    if (path != NULL) {
        FILE *log = fopen(path, "a");
        if (log != NULL) {
            va_start(args, format);
            vfprintf(log, format, args);
            fprintf(log, "\n");
            va_end(args);
            fclose(log);
        }
    }
}

/* Game */
JNIEXPORT jint JNICALL FN(Game, getAutoOrientation)(JNIEnv *env, jclass c) {
    say("getAutoOrientation()");
    return 0;
}
JNIEXPORT void JNICALL FN(Game, nativeAccelerator)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) {
    say("nativeAccelerator(%.2f, %.2f, %.2f)", x, y, z);
}
JNIEXPORT jint JNICALL FN(Game, nativeCanInterrupt)(JNIEnv *env, jclass c) {
    say("nativeCanInterrupt()");
    return 1;
}
JNIEXPORT void JNICALL FN(Game, nativeInit)(JNIEnv *env, jclass c) {
    say("Game.nativeInit()");
}
JNIEXPORT void JNICALL FN(Game, nativeOnKeyDown)(JNIEnv *env, jclass c, jint key) {
    say("nativeOnKeyDown(%d)", key);
}
JNIEXPORT void JNICALL FN(Game, nativeOnKeyUp)(JNIEnv *env, jclass c, jint key) {
    say("nativeOnKeyUp(%d)", key);
}
JNIEXPORT void JNICALL FN(Game, nativeOrientation)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) {
    say("nativeOrientation(%.2f, %.2f, %.2f)", x, y, z);
}

/* GameRenderer */
JNIEXPORT void JNICALL FN(GameRenderer, nativeDone)(JNIEnv *env, jclass c) {
    say("nativeDone()");
}
JNIEXPORT void JNICALL FN(GameRenderer, nativeInit)(JNIEnv *env, jclass c, jint maker, jint width, jint height) {
    say("GameRenderer.nativeInit(%d, %d, %d)", maker, width, height);
}
JNIEXPORT void JNICALL FN(GameRenderer, nativeRender)(JNIEnv *env, jclass c) {
    say("nativeRender()");
}
JNIEXPORT void JNICALL FN(GameRenderer, nativeResize)(JNIEnv *env, jclass c, jint width, jint height) {
    say("nativeResize(%d, %d)", width, height);
}

/* GameGLSurfaceView */
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativeOnTouch)(JNIEnv *env, jclass c, jint action, jint x, jint y, jint slot) {
    say("nativeOnTouch(%d, %d, %d, %d)", action, x, y, slot);
}
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativePause)(JNIEnv *env, jclass c) {
    say("nativePause()");
}
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativeResume)(JNIEnv *env, jclass c) {
    say("nativeResume()");
}

/* GLMediaPlayer */
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeInit)(JNIEnv *env, jclass c, jint arg) {
    say("GLMediaPlayer.nativeInit(%d)", arg);
}
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnMusic)(JNIEnv *env, jclass c, jint index) {
    say("nativeSetStopOnMusic(%d)", index);
}
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnSound)(JNIEnv *env, jclass c, jint index) {
    say("nativeSetStopOnSound(%d)", index);
}
JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalMusics)(JNIEnv *env, jclass c) {
    say("nativeGetTotalMusics()");
    return TOTAL_MUSICS;
}
JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalSounds)(JNIEnv *env, jclass c) {
    say("nativeGetTotalSounds()");
    return TOTAL_SOUNDS;
}

/* MediaPlaylist */
JNIEXPORT void JNICALL FN(MediaPlaylist, nativeInit)(JNIEnv *env, jclass c) {
    say("MediaPlaylist.nativeInit()");
}
