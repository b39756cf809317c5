package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

/**
 * Stand-in for StartApp's ads: it logs each call and shows no ad. The splash ad reports itself
 * hidden at once.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        Log.i("StartAppAd", "ad loaded");
    }

    public void showAd() {
        Log.i("StartAppAd", "ad shown");
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config,
                                  AdPreferences preferences, SplashHideListener listener) {
        Log.i("StartAppAd", "splash shown");
        // This is called at once, not when a splash closes.
        listener.splashHidden();
    }
}
