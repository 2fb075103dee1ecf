package com.solsatra.android.ANMP.GloftSOHP.ML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric as the home screen would (the README's start command):
 * Game, its installer, the intro video, Game again, then native init and a few frames, which the
 * engine stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void start() {
        Host.reset();
        Host.startGame();
    }
}
