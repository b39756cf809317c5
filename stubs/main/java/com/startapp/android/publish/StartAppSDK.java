package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK's set-up: it logs the call and reaches no ad server.
 */
public final class StartAppSDK {
    private StartAppSDK() {
    }

    /**
     * The appId is ignored.
     */
    public static void init(Activity activity, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init");
    }
}
