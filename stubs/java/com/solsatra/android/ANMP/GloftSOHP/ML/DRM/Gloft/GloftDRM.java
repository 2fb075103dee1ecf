package com.solsatra.android.ANMP.GloftSOHP.ML.DRM.Gloft;

import android.app.Activity;

/**
 * Stand-in for the maker's licence server client, which is not part of this project. It always
 * refuses: no licence code is ever given.
 */
public class GloftDRM {
    public GloftDRM(Activity activity) {
    }

    public String getLicenseCode() throws Exception {
        throw new Exception("licence refused: no licence server");
    }
}
