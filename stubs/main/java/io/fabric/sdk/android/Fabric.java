package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric, the crash-report service's starter: it only logs the kits it is asked to
 * start, and sends no report anywhere.
 */
public final class Fabric {
    private Fabric() {
    }

    /**
     * This returns nothing, unlike the real with.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getName());
        }
    }
}
