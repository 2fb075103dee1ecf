/*
 * Hosts the game: loading the class loads the native library, and the activity shows a fullscreen
 * GL surface and passes key presses and accelerometer readings to native methods. Static helpers
 * cover the spinner, language, device checks, Wi-Fi, browser, video, trophies and other
 * activities. They reach the activity through the static instance, set in onCreate and cleared
 * only by Exit, and several start screens through GameRenderer.context. onPause hands a pause key
 * to native code and waits until it may be interrupted. onResume registers the sensor and
 * orientation listener again after onStop dropped them.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;

import com.solsatra.android.ANMP.GloftSOHP.ML.DRM.Gloft.GloftDRM;
import com.solsatra.android.ANMP.GloftSOHP.ML.GLUtils.Device;
import com.solsatra.android.ANMP.GloftSOHP.ML.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSOHP.ML.installer.GameInstaller;
import com.solsatra.android.ANMP.GloftSOHP.ML.installer.utils.Tracking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

public class Game extends Activity implements SensorListener {
    /**
     * Nonzero turns the orientation listener on, and playVideo passes it on as the video's auto
     * orientation flag.
     */
    public static int reorientation = 0;
    public static boolean paused = false;
    public static Game instance = null;

    /**
     * Positions of x, y and z in the values array handed to onSensorChanged.
     */
    private static final int AX_X = 0;
    private static final int AX_Y = 1;
    private static final int AX_Z = 2;
    public static int igpLanguage = 0;
    public static int gliveLanguage = 0;
    static int state = 0;
    public static boolean soundInitialized = false;
    private static TelephonyManager telephonyManager = null;
    private static String manufacturer = "", model = "";
    private static GloftDRM drm;
    static ProgressDialog progressDialog = null;

    static {
        System.loadLibrary("sacredodyssey");
    }

    // Sensor
    private SensorManager sensorManager;
    /**
     * Starts false, so readings are only forwarded once onAccuracyChanged has reported high or
     * medium accuracy.
     */
    private boolean accelerometerEnabled = false;

    private static GLSurfaceView surfaceView;
    private static OrientationEventListener orientationListener;

    private static WifiManager wifiManager = null;

    /**
     * The runnable is posted to the activity's handler so the dialog is touched on the UI thread;
     * instance must be set.
     */
    public static void DismissSpinner() {
        instance.handler.post(instance.dismissSpinnerTask);
    }

    /**
     * Order matters: the task goes to the background and the sensor and call-state listeners are
     * removed before the process is killed. Nothing after killProcess runs.
     */
    public static void Exit() {
        surfaceView = null;
        sendAppToBackground();

        if (instance.sensorManager != null) {
            instance.sensorManager.unregisterListener(instance);
            instance.sensorManager = null;
        }

        wifiManager = null;
        try {
            if (telephonyManager != null) {
                // Passing 0 as the events mask stops the call-state callbacks.
                telephonyManager.listen(instance.phoneListener, 0);
            }
        } catch (Exception e) {
        }
        telephonyManager = null;

        instance = null;
        orientationListener = null;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Maps the three-letter ISO language code to the game's language index, for example German
     * "deu" to 2. Both "bra" and "por" give 8, and any code not listed falls back to 0, the same
     * index as English.
     */
    public static int GetPhoneLanguage() {
        int phoneLanguage = 0;
        String s = Locale.getDefault().getISO3Language();
        if (s.equals("eng"))
            phoneLanguage = 0;
        else if (s.equals("fra"))
            phoneLanguage = 1;
        else if (s.equals("deu"))
            phoneLanguage = 2;
        else if (s.equals("ita"))
            phoneLanguage = 3;
        else if (s.equals("spa"))
            phoneLanguage = 4;
        else if (s.equals("jpn"))
            phoneLanguage = 5;
        else if (s.equals("bra") || s.equals("por"))
            phoneLanguage = 8;
        else if (s.equals("kor"))
            phoneLanguage = 6;

        Log.d("PhoneLanguage", "[Dbg]: Current language: " + phoneLanguage);
        return phoneLanguage;
    }

    /**
     * Starts the home screen, which puts the game behind it without finishing the activity.
     */
    public static void Pause() {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        GameRenderer.context.startActivity(launchIntent);
    }

    /**
     * If the listener is not built yet, the value is only stored; onResume applies it when it
     * creates the listener.
     */
    public static void SetReorientation(int r) {
        System.out.println("----------Set Orientation: " + r + "-------------");
        reorientation = r;
        if (orientationListener != null) {
            if (r != 0) orientationListener.enable();
            else orientationListener.disable();
        }
    }

    static String spinnerText = "";

    /**
     * The text goes into the static field before posting, so the runnable can read it on the UI
     * thread.
     */
    public static void ShowSpinner(String s) {
        spinnerText = s;
        instance.handler.post(instance.showSpinnerTask);
    }

    public static void d() {
        Tracking.init((TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE));
        Tracking.onLaunchGame();
    }

    public static Activity da() {
        if (instance == null) {
            Log.e("Game", "Fatal Error Game Instance null");
        }
        return instance;
    }

    /**
     * Returns the raw igli resource when the loader gives one, and the device bytes otherwise.
     */
    public static byte[] db() {
        byte tempIgli[] = Device.getDeviceBytes();
        System.out.println("igli-----------------" + R.raw.igli);
        byte tempFull[] = IGPResLoader.getRawResource(R.raw.igli, instance);
        if (tempFull != null) {
            tempIgli = tempFull;
        }

        return tempIgli;
    }

    /**
     * The GloftDRM object is made on first use. When getLicenseCode throws, the device bytes are
     * returned instead. The string becomes bytes in the platform's default charset.
     */
    public static byte[] dc() {

        if (drm == null) {
            drm = new GloftDRM(instance);
        }
        byte[] temp = Device.getDeviceBytes();
        try {
            temp = drm.getLicenseCode().getBytes();
        } catch (Exception e) {
            System.out.println(e);
        }

        return temp;
    }

    /**
     * Nonzero enables Wi-Fi and zero disables it. This does nothing while wifiManager is null,
     * which is before the first onResume and after each onStop, and exceptions are swallowed.
     */
    public static void enableWifi(int b) {
        try {
            if (wifiManager != null) {
                if (b != 0) {
                    wifiManager.setWifiEnabled(true);
                } else {
                    wifiManager.setWifiEnabled(false);
                }
            }
        } catch (Exception e) {

        }
    }

    private static native int getAutoOrientation();

    /**
     * Substring test on the lowercased manufacturer, checked in this order, with the first match
     * winning. Any other maker, or a call before onCreate fills the field, gives 0.
     */
    public static int getManufacture() {
        if (manufacturer.indexOf("motorola") != -1) {
            return 1;
        }

        if (manufacturer.indexOf("samsung") != -1) {
            return 2;
        }

        if (manufacturer.indexOf("htc") != -1) {
            return 3;
        }

        if (manufacturer.indexOf("sony") != -1) {
            return 4;
        }

        if (manufacturer.indexOf("sharp") != -1) {
            return 5;
        }

        return 0;
    }

    public static boolean isNeedGcOnFrame() {
        return false;
    }

    public static boolean isNeedUsedTouchZone() {
        if (model.indexOf("droid2") != -1) {
            return true;
        }
        if (model.indexOf("milestone2") != -1) {
            return true;
        }
        return false;
    }

    /**
     * wifiManager is only set between onResume and onStop, so this must be called in that span.
     */
    public static int isWifiEnabled() {
        return wifiManager.isWifiEnabled() ? 1 : 0;
    }

    // launch GLive
    public static void launchGLLive(int lang) {
        // A negative language becomes 0. fromGame is set before the activity starts.
        if (lang < 0) lang = 0;
        GLiveMain.fromGame = true;
        Game.gliveLanguage = lang;
        Intent i = new Intent(GameRenderer.context, GLiveMain.class);
        i.putExtra("language", lang);
        i.putExtra("gginame", "25488");
        GameRenderer.context.startActivity(i);
    }

    // launch IGP
    public static void launchIGP(int lang) {
        if (lang < 0) lang = 0;
        igpLanguage = lang;
        Intent igpActv = new Intent(GameRenderer.context, IGPActivity.class);
        igpActv.putExtra("language", lang);
        GameRenderer.context.startActivity(igpActv);
    }

    // launch IGP SKT
    public static void launchIGP_SKT(int lang) {
        System.out.println("Lauch IGP SKT");

        // Any nonzero language becomes 1, so only 0 or 1 reach the activity.
        if (lang != 0) {
            lang = 1;
        }
        Intent i = new Intent(GameRenderer.context, IGP.class);
        i.putExtra("language", lang);
        i.putExtra("game_name", "GloftSOHP");
        GameRenderer.context.startActivity(i);
    }

    private static native void nativeAccelerator(float x, float y, float z);

    private static native int nativeCanInterrupt();

    public static native void nativeInit();

    private static native void nativeOnKeyDown(int key);

    private static native void nativeOnKeyUp(int key);

    native static void nativeOrientation(float x, float y, float z);

    /**
     * The file keeps one integer per trophy, one per line. Slots missing from the file stay at
     * 127, the chosen index is set to 1, and the whole array is written back. With three trophies,
     * a file of 1, 127, 127 and index 2, the file becomes 1, 127, 1. An index out of range changes
     * nothing.
     */
    public static void notifyTrophy(int index) {
        int MAX_TROPHY = GLiveMain.trophyList.length;
        if (index < 0 || index >= MAX_TROPHY) {
            return;
        }
        try {
            int completed[] = new int[MAX_TROPHY];
            for (int i = 0; i < completed.length; i++) {
                completed[i] = 127; // 127 is initialized value
            }
            File file = new File("/sdcard/solsatra/games/GloftSOHP/androidTrophy.dat"); // file
            // nay
            // giu
            // tinh
            // trang
            // complete
            // (true
            // or
            // false)
            // cua
            // tung
            // cup
            if (file.exists()) {
                BufferedReader buf = new BufferedReader(new FileReader("/sdcard/solsatra/games/GloftSOHP/androidTrophy.dat"));
                int trophy = 0;
                try {
                    while (buf.ready()) {
                        // A line that is not a number, or more lines than trophies, throws before
                        // anything is written. The catch below logs it and the file stays as it
                        // was.
                        completed[trophy] = Integer.parseInt(buf.readLine());
                        trophy++;
                    }
                } finally {
                    buf.close();
                }
            } else {
                file.createNewFile(); // neu file chua ton tai -> tao
                // file nay
            }
            // After a fresh file is created, every other slot is written as 127.
            completed[index] = 1; // 1 = true
            FileWriter writer = new FileWriter(file, false); // false means not
            // append text to file -
            // replace all text in
            // file
            for (int i = 0; i < completed.length; i++) {
                writer.append(String.valueOf(completed[i]));
                writer.append('\n');
            }
            writer.flush();
            writer.close();
        } catch (Exception e) {
            Log.e("Game", "Notify Trophy Error ........................."
                    + e.getMessage());
        }
    }

    public static void openBrowser(String url) {
        // Null or empty input is ignored. A failure to start the view activity is printed and not
        // thrown on.
        if (url == null || url.length() <= 0) {
            return;
        }
        try {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url));
            GameRenderer.context.startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playVideo(String videoName) {
        if (videoName == null || videoName.length() <= 0) {
            return;
        }
        // Videos are only looked up under this fixed directory, and a missing file returns
        // quietly.
        String path = "/sdcard/solsatra/games/GloftSOHP/data/video/" + videoName;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.d("GameApp", "[Game] Play video: " + videoName);
        try {
            Intent videoIntent = new Intent();
            // The video activity is named by the package name plus ".MyVideoView". It gets the
            // full path and the orientation setting as the string "true" or "false".
            videoIntent.setClassName(instance.getPackageName(), instance
                    .getPackageName()
                    + ".MyVideoView");
            videoIntent.putExtra("video_name", path);
            if (reorientation != 0) {
                videoIntent.putExtra("auto_orientation", "true");
            } else {
                videoIntent.putExtra("auto_orientation", "false");
            }
            instance.startActivity(videoIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendAppToBackground() {
        // true lets the task move back even when this activity is not its root.
        instance.moveTaskToBack(true);
    }

    /**
     * These are built along with the activity, so each keeps a reference to this instance.
     */
    private PhoneStateListener phoneListener = new PhoneStateCallback(this);

    private Handler handler = new Handler();

    private Runnable showSpinnerTask = new SpinnerShowRunnable(this);
    private Runnable dismissSpinnerTask = new SpinnerDismissRunnable(this);

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
        // Only high or medium accuracy lets accelerometer readings through; low or unreliable
        // accuracy stops them until a better report arrives.
        if (accuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH
                && accuracy != SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            accelerometerEnabled = false;
        } else {
            accelerometerEnabled = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until installation is done, the installer activity is started and this one finishes. If
        // starting the installer throws, the code falls through and sets the game up anyway.
        if (!GameInstaller.installed) {
            Log.i("Game", "------- Game::onCreate(), start installer ------");
            try {
                Intent i = new Intent();
                i.setClassName(Game.this.getPackageName(), Game.this
                        .getPackageName()
                        + ".installer.GameInstaller");
                Game.this.startActivity(i);
                Game.this.finish();
                return;
            } catch (Exception e) {
            }
        }

        // Lowercased so the substring checks in getManufacture and isNeedUsedTouchZone match.
        manufacturer = Build.MANUFACTURER.toLowerCase();
        model = Build.MODEL.toLowerCase();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // It has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set before the surface view is built, so code started from the view can already reach
        // the activity.
        instance = this;

        surfaceView = new GameGLSurfaceView(this);
        setContentView(surfaceView);

        Locale.getDefault().getCountry();
        telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        // The hardware volume keys then adjust the music stream, the one GLSoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        SUtils.setContext(this);
        Device.init();
    }

    @Override
    protected void onDestroy() {
        Log.i("Game", "****************onDestroy()");
        phoneListener = null;
        MyVideoView.gameStopped = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int k, KeyEvent e) {
        Log.d("GameApp", "[GameActivity] Key down: " + k + ". Scan: "
                + e.getScanCode() + " ...........");
        switch (k) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return false;
            case KeyEvent.KEYCODE_CAMERA:
                return false;
            case KeyEvent.KEYCODE_FOCUS:
                return false;
        }

        if (k == KeyEvent.KEYCODE_MENU || k == KeyEvent.KEYCODE_SEARCH) {
            e.startTracking();
        }

        // keys with these scan codes are passed to native code as custom key codes
        if (k == KeyEvent.KEYCODE_BACK
                && e.getScanCode() == 305)
        {
            nativeOnKeyDown(227);
            return true;
        } else if (k == KeyEvent.KEYCODE_MENU && e.getScanCode() == 226) {
            nativeOnKeyDown(226);
            return true;
        }

        nativeOnKeyDown(k);
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                return false;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(final int k, KeyEvent e) {
        switch (k) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return false;
        }

        if (k == KeyEvent.KEYCODE_BACK
                && e.getScanCode() == 305)
        {
            nativeOnKeyUp(227);
            return true;
        } else if (k == KeyEvent.KEYCODE_MENU && e.getScanCode() == 226) {
            nativeOnKeyUp(226);
            return true;
        }

        nativeOnKeyUp(k);
        return true;
    }

    @Override
    protected void onPause() {
        Log.d("GameApp", "[GameActivity] Pause Game.......................");
        if (GameRenderer.running) {
            GameRenderer.pausePending = true;
        }
        paused = true;
        nativeOnKeyDown(SYSTEM_PAUSE);
        while (nativeCanInterrupt() == 0) {
            try {
                Thread.sleep(20);
            } catch (Exception e) {
            }
        }
        super.onPause();
        surfaceView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d("Java", "[GameActivity] Resume Game.......................");
        Game.paused = false;
        super.onResume();
        // sensorManager is null on the first resume and after every onStop, so it is fetched again
        // and the orientation listener is rebuilt: the old one is disabled, and the new one follows
        // the current reorientation setting.
        if (sensorManager == null) {
            // The delay is a game rate, and each reading goes to onSensorChanged.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
                    SensorManager.SENSOR_DELAY_GAME);

            if (orientationListener != null) {
                orientationListener.disable();
            }
            orientationListener = new OrientationChangeListener(this, this,
                    SensorManager.SENSOR_DELAY_UI);
            SetReorientation(reorientation);
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        }

        // The GL view resumes after the listeners are set up again.
        surfaceView.onResume();
        System.gc();
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        // Locks the activity while a reading is passed to native code.
        synchronized (this) {
            if (sensor == SensorManager.SENSOR_ACCELEROMETER
                    && accelerometerEnabled) {
                nativeAccelerator(values[AX_X], values[AX_Y], values[AX_Z]);

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Setting sensorManager to null makes the next onResume register again. wifiManager is
        // cleared until then, and the video view is told the game stopped.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }

        wifiManager = null;
        MyVideoView.gameStopped = true;
        super.onStop();
    }

    // =============== define static constant =================

    // define Key pad event
    private static final int SYSTEM_PAUSE = 225;

}
