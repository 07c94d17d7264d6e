// Stand-in for the Vungle 6 SDK's Banners (no ad service here): instant banner fills and placeholder banner views.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public final class Banners {
    private Banners() {}

    /** Reports the banner loaded (or, with Vungle.failLoads, an error) on the main thread. */
    public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
        boolean fail = Vungle.failLoads;
        // The result is posted without fetching anything, so every banner load fills unless
        // failLoads is set.
        Vungle.post(() -> {
            if (callback == null) return;
            if (fail) {
                callback.onError(placementId, new VungleException("No fill (stand-in)"));
            } else {
                callback.onAdLoad(placementId);
            }
        });
    }

    /**
     * Returns a placeholder banner once the SDK is initialised, whether or not its load has
     * finished; before that, null and an error to the callback.
     */
    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        if (!Vungle.isInitialized()) {
            if (callback != null) {
                Vungle.post(() -> callback.onError(placementId, new VungleException("Not initialised (stand-in)")));
            }
            return null;
        }
        return new VungleBanner(Vungle.appContext(), config != null ? config.adSize : AdConfig.AdSize.BANNER);
    }
}
