// Stand-in for the Start.io (StartApp) SDK's StartAppAd (no ad service here): instant fills; shown means displayed, then hidden.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class StartAppAd extends Ad {
    static boolean splashDisabled;

    private boolean ready;
    private AdMode loadedMode;
    // A Kotlin function, not a Java interface: the app assigns a lambda to the videoListener property.
    private Function0<Unit> videoListener;

    public enum AdMode { REWARDED_VIDEO }

    public StartAppAd(Context context) {}

    public static void disableSplash() {
        splashDisabled = true;
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, listener);
    }

    /** Reports a received ad (or, with StartAppSDK.failLoads, a failure) on the main thread. */
    public void loadAd(AdMode mode, AdEventListener listener) {
        boolean fail = StartAppSDK.failLoads;
        // Posts an immediate result without any network request, unlike the real SDK, which
        // fetches an ad from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                ready = false;
                if (listener != null) listener.onFailedToReceiveAd(this);
            } else {
                ready = true;
                loadedMode = mode;
                if (listener != null) listener.onReceiveAd(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Function0<Unit> getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(Function0<Unit> videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Reports displayed, the completed video (rewarded mode: the video listener), then hidden; or
     * not displayed when nothing is ready. Returns whether an ad was ready.
     */
    public boolean showAd(AdDisplayListener listener) {
        boolean wasReady = ready;
        AdMode mode = loadedMode;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!wasReady) {
                if (listener != null) listener.adNotDisplayed(this);
                return;
            }
            if (listener != null) listener.adDisplayed(this);
            Function0<Unit> video = videoListener;
            // Here the video listener fires on every rewarded show, as if the video were always
            // watched to the end; adClicked is never called.
            if (mode == AdMode.REWARDED_VIDEO && video != null) video.invoke();
            if (listener != null) listener.adHidden(this);
        });
        return wasReady;
    }
}
