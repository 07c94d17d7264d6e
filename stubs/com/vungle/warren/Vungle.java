// Stand-in for the Vungle 6 SDK's Vungle facade (no ad service here): instant init and fills; play reports start, reward and end.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    /** Tests only: when true, every Vungle load (banner, MREC, interstitial, rewarded) fails. */
    public static boolean failLoads;

    private static final Set<String> loadedPlacements = new HashSet<>();
    private static boolean initialized;
    private static String appId;
    private static Context context;
    private static String[] incentivizedFields;

    private Vungle() {}

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.appId = appId;
        Vungle.context = context;
        initialized = true;
        // Always reports success without contacting the Vungle servers, whatever appId is given.
        if (callback != null) post(callback::onSuccess);
    }

    public static void setIncentivizedFields(String userId, String title, String body,
                                             String keepWatching, String close) {
        // Stored but never shown, since this stub displays no ad screen.
        incentivizedFields = new String[] {userId, title, body, keepWatching, close};
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    /** Reports the placement loaded (or, with failLoads, an error) on the main thread. */
    public static void loadAd(String placementId, LoadAdCallback callback) {
        boolean fail = failLoads;
        post(() -> {
            if (fail) {
                loadedPlacements.remove(placementId);
                if (callback != null) callback.onError(placementId, new VungleException("No fill (stand-in)"));
            } else {
                loadedPlacements.add(placementId);
                if (callback != null) callback.onAdLoad(placementId);
            }
        });
    }

    /**
     * Reports start, viewed, rewarded (the stand-in does not know placement types, so every play
     * reports it), then both ad-end calls; or an error when the placement is not loaded.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean playable = loadedPlacements.remove(placementId);
        // No full-screen ad is shown here, unlike the real SDK; all callbacks arrive together in
        // one posted task.
        post(() -> {
            if (callback == null) return;
            if (!playable) {
                callback.onError(placementId, new VungleException("Ad not loaded (stand-in)"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }

    /** The context given to init, for the banner views Banners makes. */
    static Context appContext() {
        return context;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
