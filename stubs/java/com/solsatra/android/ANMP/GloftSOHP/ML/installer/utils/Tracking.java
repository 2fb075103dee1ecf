package com.solsatra.android.ANMP.GloftSOHP.ML.installer.utils;

import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Stand-in for the maker's launch tracking, which is not part of this project: the launch is
 * recorded in the log, with the device's id, instead of being sent to the maker.
 */
public class Tracking {
    private static String deviceId;

    public static void init(TelephonyManager telephonyManager) {
        deviceId = telephonyManager.getDeviceId();
    }

    public static void onLaunchGame() {
        Log.i("Tracking", "launch recorded for device " + deviceId);
    }
}
