// Stand-in for the Start.io (StartApp) SDK's StartAppSDK (no ad service here): records initialisation and holds the test switch.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    /** Tests only: when true, every Start.io load (banner, MREC, native, interstitial, rewarded) fails. */
    public static boolean failLoads;

    static String appId;
    static boolean returnAds;

    private StartAppSDK() {}

    /**
     * Only stores its arguments, unlike the real SDK, which also starts its ad services.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
        StartAppSDK.returnAds = returnAds;
    }
}
