package com.solsatra.android.ANMP.GloftSOHP.ML.GLUtils;

import android.content.Context;

/**
 * Keeps the context that the other utilities read.
 */
public class SUtils {
    static Context context;

    public static void setContext(Context c) {
        context = c;
    }
}
