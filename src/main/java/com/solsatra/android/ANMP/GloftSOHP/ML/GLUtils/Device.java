package com.solsatra.android.ANMP.GloftSOHP.ML.GLUtils;

import android.telephony.TelephonyManager;

/**
 * The device's id, read once from the TelephonyManager of the context kept by SUtils.
 */
public class Device {
    private static String deviceId = "EMU_DEVICE_001";

    public static void init() {
        String id = ((TelephonyManager) SUtils.context.getSystemService("phone")).getDeviceId();
        // use a placeholder id when the device id is unavailable, as IGPActivity does
        deviceId = (id != null) ? id : "EMU_DEVICE_001";
    }

    public static byte[] getDeviceBytes() {
        return deviceId.getBytes();
    }
}
