// Stand-in for the Google Mobile Ads SDK's MobileAds (no ad service here): records initialisation and holds the test switch.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Tests only: when true, every AdMob load (banner, native, interstitial, rewarded) fails. */
    public static boolean failLoads;

    static boolean initialized;

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onInitializationComplete(new InitializationStatus() {}));
        }
    }
}
