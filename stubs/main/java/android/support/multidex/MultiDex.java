package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex: this runtime loads every class already, so there
 * is nothing to install.
 */
public final class MultiDex {
    private MultiDex() {
    }

    /**
     * Does nothing here, where the real install loads secondary dex files on older Android.
     */
    public static void install(Context context) {
    }
}
