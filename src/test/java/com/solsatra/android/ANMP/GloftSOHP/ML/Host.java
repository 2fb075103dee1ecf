/*
 * Gives the tests helpers that drive the game's activities through Robolectric the way the
 * platform would. reset clears static fields that keep their values from one test to the next, so
 * each test calls it before startGame. open and follow chain activities by taking the intent each
 * one started and building that activity from it. startGame walks launcher, installer, Game, intro
 * video and Game again, calling the renderer's GL callbacks by hand with the no-op GL. engine and
 * engineSince read what the engine wrote to the file named by the ENGINE_LOG environment variable.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftSOHP.ML.installer.GameInstaller;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the launcher and the tests: opens activities as Android would, ends
 * videos as the player would, and does the GL thread's part. Engine calls are read back from the
 * engine stand-in's log (ENGINE_LOG).
 */
final class Host {
    /** A GL10 that does nothing, as the GL thread's context here. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    /** Resets the program's static state that lives on between tests. */
    static void reset() {
        GameInstaller.installed = false;
        // This field is set through reflection rather than by plain assignment like its
        // neighbours.
        ReflectionHelpers.setStaticField(MyVideoView.class, "videoCompleted", false);
        MyVideoView.gameStopped = false;
        GameRenderer.needInitApp = false;
        GameRenderer.skipFirstFrame = true;
        GameRenderer.running = false;
        GameRenderer.pausePending = false;
        GameGLSurfaceView.paused = false;
        GLiveMain.active = false;
        IGPActivity.loaded = false;
        IGPActivity.bWebBackEnabled = false;
        Game.soundInitialized = false;
        Game.paused = false;
        Game.reorientation = 0;
        Game.progressDialog = null;
        MediaPlaylist.savedState = -1;
    }

    /** Opens an activity as Android does: one that finishes in onCreate is destroyed at once. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // The activity is created before the finishing check, because only onCreate can have
        // called finish; such an activity is never started or resumed. visible() attaches the
        // window, so later findViewById calls on its content work.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        return controller.get().isFinishing() ? controller.destroy() : controller.start().postCreate(null).resume().visible();
    }

    /** The activity that a started one asked for next, opened. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be followed once; a second follow sees the next intent, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        // The same intent is reused, so its extras reach the new activity.
        return open(type, next);
    }

    /**
     * The start: the launcher opens Game, the installer runs, Game plays the intro when its
     * surface is created, the intro ends, and Game comes back and initialises the engine.
     */
    static ActivityController<Game> startGame() {
        ActivityController<Game> first = open(Game.class, new Intent(Intent.ACTION_MAIN));
        ActivityController<GameInstaller> installer = follow(first.get(), GameInstaller.class);
        ActivityController<Game> game = follow(installer.get(), Game.class);
        // Game plays the intro only once its surface is created, so the callback is made here by
        // hand on the test thread.
        renderer(game.get()).onSurfaceCreated(GL, null);
        ActivityController<MyVideoView> intro = follow(game.get(), MyVideoView.class);
        // The first Game goes through pause, stop and destroy in the platform's order before the
        // video ends, so the Game that follows is a new instance.
        game.pause().stop().destroy();
        endVideo(intro.get());
        game = follow(intro.get(), Game.class);
        GameRenderer renderer = renderer(game.get());
        renderer.onSurfaceCreated(GL, null);
        // The surface size is read from GameGLSurfaceView's static fields.
        renderer.onSurfaceChanged(GL, GameGLSurfaceView.surfaceWidth, GameGLSurfaceView.surfaceHeight);
        // Frames are drawn on the test thread with the no-op GL, in place of the GL thread; reset
        // leaves skipFirstFrame true at the start of this loop.
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(GL);
        }
        return game;
    }

    static GameGLSurfaceView surface(Activity game) {
        // The first child of the window's content frame must be the GameGLSurfaceView; any other
        // view makes the cast throw ClassCastException.
        ViewGroup content = game.findViewById(android.R.id.content);
        return (GameGLSurfaceView) content.getChildAt(0);
    }

    static GameRenderer renderer(Activity game) {
        // The renderer is read by reflection from the surface's field named renderer.
        return ReflectionHelpers.getField(surface(game), "renderer");
    }

    /** The video player reaches the end of the video that the activity plays. */
    static void endVideo(MyVideoView video) {
        ViewGroup content = video.findViewById(android.R.id.content);
        // Like surface, this relies on the VideoView being the content frame's first child.
        View view = content.getChildAt(0);
        // The completion listener is called directly with a null MediaPlayer, so it must not use
        // its argument.
        shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
    }

    /** The engine's log lines so far. */
    static List<String> engine() {
        try {
            // ENGINE_LOG must be set; Paths.get throws NullPointerException when it is not.
            Path log = Paths.get(System.getenv("ENGINE_LOG"));
            // A log file that does not exist yet counts as empty, so a count taken before any
            // engine call is 0.
            return Files.exists(log) ? Files.readAllLines(log) : List.of();
        } catch (IOException e) {
            // An IOException becomes an AssertionError, which fails the test without a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The engine's log lines after the first count ones. */
    static List<String> engineSince(int count) {
        List<String> lines = engine();
        // subList returns a view of the new lines: with count 10 and 11 lines it holds only the
        // eleventh. A count larger than the log throws IndexOutOfBoundsException.
        return lines.subList(count, lines.size());
    }
}
