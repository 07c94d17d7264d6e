// Stand-in for the Start.io (StartApp) SDK's StartAppNativeAd (no ad service here): loads one placeholder native ad.
package com.startapp.sdk.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {}

    /** Reports a received ad (or, with StartAppSDK.failLoads, a failure) on the main thread. */
    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        boolean fail = StartAppSDK.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            nativeAds.clear();
            if (fail) {
                if (listener != null) listener.onFailedToReceiveAd(this);
            } else {
                nativeAds.add(new NativeAdDetails());
                if (listener != null) listener.onReceiveAd(this);
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
