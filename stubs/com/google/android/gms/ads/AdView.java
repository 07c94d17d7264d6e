// Stand-in for the Google Mobile Ads SDK's AdView (no ad service here): shows a placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final TextView label;
    /**
     * The size starts as BANNER here, and loadAd never checks the size or the ad unit id, whereas
     * the Google Mobile Ads SDK throws an IllegalStateException when either is unset at loadAd.
     */
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        label = new TextView(context);
        label.setText("AdMob");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF1A73E8);
        addView(label, sizedParams());
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        label.setLayoutParams(sizedParams());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports success (or, with MobileAds.failLoads, failure) on the main thread. */
    public void loadAd(AdRequest request) {
        boolean fail = MobileAds.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (destroyed || listener == null) return;
            if (fail) {
                listener.onAdFailedToLoad(new LoadAdError(3, "No fill (stand-in)"));
            } else {
                listener.onAdLoaded();
            }
        });
    }

    /** Drops the listener; a pending load reports nothing. */
    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    private LayoutParams sizedParams() {
        float density = getResources().getDisplayMetrics().density;
        return new LayoutParams(Math.round(adSize.widthDp * density),
                Math.round(adSize.heightDp * density), Gravity.CENTER);
    }
}
