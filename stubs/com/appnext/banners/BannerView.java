// Stand-in for the Appnext SDK's BannerView (no ad service here): shows a placeholder.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {
    private final TextView label;
    private String placementId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private BannerListener listener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
        label = new TextView(context);
        // The stub shows this fixed label, where the SDK shows a downloaded creative.
        label.setText("Appnext");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF263238);
        addView(label, sizedParams());
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
        label.setLayoutParams(sizedParams());
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /** Reports success (or, with Appnext.failLoads, an error) on the main thread. */
    public void loadAd(BannerAdRequest request) {
        // The request is ignored and nothing is fetched, while the SDK downloads an ad for the
        // placement.
        boolean fail = Appnext.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerListener l = listener;
            if (destroyed || l == null) return;
            if (fail) {
                l.onError(new AppnextError("No ads (stand-in)"));
            } else {
                l.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
            }
        });
    }

    /** Drops the listener; a pending load reports nothing. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private LayoutParams sizedParams() {
        float density = getResources().getDisplayMetrics().density;
        return new LayoutParams(Math.round(bannerSize.widthDp * density),
                Math.round(bannerSize.heightDp * density), Gravity.CENTER);
    }
}
