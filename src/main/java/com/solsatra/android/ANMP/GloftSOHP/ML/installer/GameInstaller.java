package com.solsatra.android.ANMP.GloftSOHP.ML.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solsatra.android.ANMP.GloftSOHP.ML.Game;

import java.io.File;

/**
 * Prepares the game's folder on the SD card, then starts Game. The download of the game's data
 * from its server is not part of this project.
 */
public class GameInstaller extends Activity {
    public static boolean installed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File("/sdcard/solsatra/games/GloftSOHP/");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e("GameInstaller", "cannot create " + folder);
        }
        installed = true;
        startActivity(new Intent(this, Game.class));
        finish();
    }
}
