// Stand-in for the Appnext SDK's NativeAd (no ad service here): placeholder texts and a colour icon.
package com.appnext.nativeads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;
    private MediaView mediaView;
    private NativeAdView nativeAdView;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports this ad loaded (or, with Appnext.failLoads, an error) on the main thread. */
    public void loadAd(NativeAdRequest request) {
        boolean fail = Appnext.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdListener l = listener;
            if (destroyed || l == null) return;
            if (fail) {
                l.onError(this, new AppnextError("No ads (stand-in)"));
            } else {
                l.onAdLoaded(this, AppnextAdCreativeType.STATIC);
            }
        });
    }

    public String getAdTitle() {
        return "Appnext";
    }

    public String getAdDescription() {
        return "Appnext placeholder ad";
    }

    public String getCTAText() {
        return "Open";
    }

    /** No image service here: an empty URL. */
    public String getIconURL() {
        return "";
    }

    /** No image service here: fills the view with the network's colour. */
    public void downloadAndDisplayImage(Context context, ImageView imageView, String url) {
        if (imageView != null) imageView.setImageDrawable(new ColorDrawable(0xFF263238));
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void registerClickableViews(View view) {}

    public void setNativeAdView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    /** Drops the listener; a pending load reports nothing. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
