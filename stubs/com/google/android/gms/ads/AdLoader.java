// Stand-in for the Google Mobile Ads SDK's AdLoader (no ad service here): loads a placeholder native ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Reports a native ad (or, with MobileAds.failLoads, a failure to the AdListener) on the main thread. */
    public void loadAd(AdRequest request) {
        boolean fail = MobileAds.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(3, "No fill (stand-in)"));
            } else if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd());
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * Both arguments are ignored in this stub, while the Google Mobile Ads SDK requests ads
         * for this ad unit id.
         */
        public Builder(Context context, String adUnitId) {}

        /**
         * The options are dropped here; the SDK applies them to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
