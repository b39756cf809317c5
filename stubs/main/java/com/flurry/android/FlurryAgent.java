package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics service: it logs its calls and sends nothing.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    /**
     * The key is ignored and nothing is sent.
     */
    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "init");
    }

    public static void onStartSession(Context context) {
        Log.i("FlurryAgent", "session started");
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session ended");
    }
}
