// Stand-in for the Appnext SDK's Interstitial (no ad service here): instant fills; shown means opened, then closed.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;
    private boolean adLoaded;
    private boolean destroyed;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /** Reports loaded (or, with Appnext.failLoads, an error) on the main thread. */
    public void loadAd() {
        boolean fail = Appnext.failLoads;
        // The SDK requests an ad from its servers; this stub sends no request and answers on the
        // next main-loop turn.
        post(() -> {
            if (fail) {
                adLoaded = false;
                if (onAdError != null) onAdError.adError("No ads (stand-in)");
            } else {
                adLoaded = true;
                if (onAdLoaded != null) onAdLoaded.adLoaded(placementId, AppnextAdCreativeType.STATIC);
            }
        });
    }

    /** Reports opened, then closed; or an error when nothing is loaded. */
    public void showAd() {
        boolean wasLoaded = adLoaded;
        adLoaded = false;
        // This stub opens no ad screen, so opened and closed fire back to back.
        post(() -> {
            if (!wasLoaded) {
                if (onAdError != null) onAdError.adError("Ad not ready (stand-in)");
                return;
            }
            if (onAdOpened != null) onAdOpened.adOpened();
            onShown();
            if (onAdClosed != null) onAdClosed.onAdClosed();
        });
    }

    /** What a full-screen ad reports between opened and closed; the rewarded video adds its end. */
    protected void onShown() {}

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        destroyed = true;
        adLoaded = false;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) r.run();
        });
    }
}
