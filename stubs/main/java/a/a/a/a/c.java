package a.a.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-report service's starter: it only logs the kits it is asked to start,
 * and sends no report anywhere.
 */
public final class c {
    private c() {
    }

    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashKit", "started " + kit.getClass().getName());
        }
    }
}
