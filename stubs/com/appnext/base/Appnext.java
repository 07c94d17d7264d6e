// Stand-in for the Appnext SDK's Appnext entry point (no ad service here): records initialisation and holds the test switch.
package com.appnext.base;

import android.content.Context;

public final class Appnext {
    /** Tests only: when true, every Appnext load (banner, native, interstitial, rewarded) fails. */
    public static boolean failLoads;

    static boolean initialized;

    private Appnext() {}

    public static void init(Context context) {
        // Only sets a flag; the context is unused.
        initialized = true;
    }
}
