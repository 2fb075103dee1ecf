package com.solsatra.android.ANMP.GloftSOHP.ML.GLUtils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's id, read once from the TelephonyManager of the context kept by SUtils.
 */
public class Device {
    // use a placeholder id when the device id is unavailable, as IGPActivity does
    private static final String PLACEHOLDER_ID = "EMU_DEVICE_001";
    private static String deviceId = PLACEHOLDER_ID;

    public static void init() {
        String id = ((TelephonyManager) SUtils.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        deviceId = (id != null) ? id : PLACEHOLDER_ID;
    }

    public static byte[] getDeviceBytes() {
        return deviceId.getBytes();
    }
}
