// Stand-in for the IronSource SDK's IronSource facade (no ad service here): placeholder banners, instant interstitial and rewarded fills.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    /** Tests only: when true, every IronSource load (banner, interstitial, rewarded) fails. */
    public static boolean failLoads;

    private static final int NO_FILL = 509;

    private static String appKey;
    private static boolean resumed;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {}

    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        // The activity and adUnits are ignored here, while IronSource initializes only the ad
        // units listed.
        IronSource.appKey = appKey;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** Reports the banner loaded (or, with failLoads, failed) on the main thread. */
    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        if (banner == null) return;
        boolean fail = failLoads;
        post(() -> {
            if (banner.destroyed || banner.listener == null) return;
            if (fail) {
                banner.listener.onBannerAdLoadFailed(new IronSourceError(NO_FILL, "No fill (stand-in)"));
            } else {
                banner.listener.onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Reports ready (or, with failLoads, a load failure) on the main thread. */
    public static void loadInterstitial() {
        boolean fail = failLoads;
        post(() -> {
            interstitialReady = !fail;
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            if (fail) {
                l.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No fill (stand-in)"));
            } else {
                l.onInterstitialAdReady();
            }
        });
    }

    /** Reports opened, show succeeded, then closed; or a show failure when nothing is ready. */
    public static void showInterstitial(String placementName) {
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            if (!ready) {
                l.onInterstitialAdShowFailed(new IronSourceError(NO_FILL, "No ad ready (stand-in)"));
                return;
            }
            // Opened, succeeded and closed all arrive in one post here, while with IronSource
            // closed comes only when the user dismisses the ad.
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Reports availability true (or, with failLoads, false) on the main thread. */
    public static void loadRewardedVideo() {
        boolean fail = failLoads;
        post(() -> {
            rewardedVideoAvailable = !fail;
            RewardedVideoListener l = rewardedVideoListener;
            if (l != null) l.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * Reports opened, started, ended, rewarded, then closed; or a show failure when nothing is
     * available.
     */
    public static void showRewardedVideo(String placementName) {
        boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        post(() -> {
            RewardedVideoListener l = rewardedVideoListener;
            if (l == null) return;
            if (!available) {
                l.onRewardedVideoAdShowFailed(new IronSourceError(NO_FILL, "No ad available (stand-in)"));
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement());
            l.onRewardedVideoAdClosed();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
