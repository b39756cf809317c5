package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the MobileCore ad service: it logs its calls and shows no ad.
 */
public final class MobileCore {
    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL }

    private MobileCore() {
    }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
        Log.i("MobileCore", "init");
    }

    /**
     * The callback is never called, unlike the real one.
     */
    public static void showInterstitial(Activity activity, Object callback) {
        Log.i("MobileCore", "interstitial shown");
    }
}
